package pl.zallavan.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import pl.zallavan.view.TouchViewPager;

/**
 * Adapter dla Viewpagera uzywanego na ekranie przeznaczonym do wprowadzenia
 * nowego uzytkownika. Tworzy obiekty ImageView wczytujac odpowiedni obrazek z
 * listy na podstawie pozycji
 */
public final class GuidePagerAdapter extends PagerAdapter {

	private Context context;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Reference to tourScreens from GuideActivity to load proper images into views
	 */
	private int[] images;
	
	/**
	 * A pager for which the adapter is being used.
	 */
	private TouchViewPager pager;

	/**
	 * Konstruktor
	 * 
	 * @param context - referencja do obiektu {@link Context}
	 * @param tourScreens - ekrany z ktorych sie sklada wprowadzenie
	 */
	public GuidePagerAdapter (Context context, int[] tourScreens, TouchViewPager pager) {
		this.context = context;
		this.images = tourScreens;
		this.pager = pager;
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		
		// Screen size is read once, when the adapter is built. Every page is decoded against these
		// bounds.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	/**
	 * Zwraca ilosc obrazkow z ktorych sklada sie wprowadzenie uzytkownika
	 * 
	 * @return ilosc obrazkow
	 */
	@Override
	public final int getCount () {
		return images.length;
	}
	
	/**
	 * Sprawdza czy view przekazany jako pierwszy parameter jest obiektem przekazanym jako
	 * drugi parameter
	 * 
	 * @param view do wczytywania obrazka
	 * @param object do wczytywania obrazka
	 */
	@Override
	public final boolean isViewFromObject (View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so the key and the view
		// are compared by identity.
		return view == object;
	}
	
	/**
	 * Metoda usuwajaca obrazek z pamieci
	 * 
	 * @param container - kontener, w ktorym znajduje sie obrazek
	 * @param position - pozycja obrazka w galerii
	 * @param object - obiekt {@link ImageView}
	 */
	@Override
	public final void destroyItem (ViewGroup container, int position, Object object) {
		if (pager != null)
			pager.removeView((ImageView) object);
		// Only requests a collection, so the dropped page's bitmap may be reclaimed before the
		// next decode.
		System.gc();
	}

	/**
	 * Metoda wczytujaca obrazek do pamieci
	 * 
	 * @param container - kontener, w ktorym znajduje sie obrazek
	 * @param position - pozycja obrazka w galerii
	 * 
	 * @return obiekt {@link ImageView}
	 */
	@Override
	public final Object instantiateItem (ViewGroup container, int position) {
		// A value of 1 decodes at full size when the image already fits the screen.
		int inSampleSize = 1;
		final ImageView imageView = new ImageView(context);
		
		try {
			final Resources resources = context.getResources();
			final int imageId = images[position];
			final int maxWidth = screenWidth;
			final int maxHeight = screenHeight;

			// read only the dimensions first to pick a sample size fitting the screen
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(resources, imageId, options);
			final int height = options.outHeight;
			final int width = options.outWidth;
			if (height > maxHeight || width > maxWidth) {
				// Each ratio is rounded, e.g. 1000 px high on an 800 px screen gives round(1.25) =
				// 1.
				inSampleSize = Math.round((float) height / maxHeight);
				final int widthRatio = Math.round((float) width / maxWidth);
				// The smaller ratio wins, so the image is shrunk less. For example, 1200x1600 on a
				// 480x800 screen gives height 2 and width 3, so 2 is used and the width (600)
				// still exceeds the screen. The decoder rounds non-power-of-two values down.
				if (inSampleSize >= widthRatio)
					inSampleSize = widthRatio;
			}
			options.inSampleSize = inSampleSize;
			// Reset so that the second decode allocates pixels instead of reading bounds only.
			options.inJustDecodeBounds = false;
			imageView.setImageBitmap(BitmapFactory.decodeResource(resources, imageId, options));
			container.addView(imageView);
		}
		catch (OutOfMemoryError e) {
			// A failed decode leaves the page blank. The empty ImageView is still returned but is
			// not added to the container.
			e.printStackTrace();
		}

		return imageView;
	}
}
