/*
 * Shows one product image inside a ViewAnimator root, loading it through the shared ImageLoader
 * with memory and disk caching. newInstance packs the layout id, position and URL into arguments,
 * which onCreate reads back with defaults when they are absent. onCreateView inflates the layout
 * and attaches any click listener stored before the view existed. onResume creates mHandler and
 * then starts the load. showImage and showErrorView post their view changes through mHandler, so
 * they work only after onResume.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pazaruvaj.R;

import java.net.MalformedURLException;
import java.net.URL;

import pl.zallavan.utils.UiUtils;
import pl.zallavan.view.TouchImageView;

public class ProductImageFragment extends Fragment {

	private static final String TAG = ProductImageFragment.class.getSimpleName();

	private int resId;
	int mPosition;
	private URL imageUrl;

	private Activity mActivity;
	Handler mHandler;

	AdapterView.OnItemClickListener mOnItemClickListener;

	private DisplayImageOptions options;
	private ImageLoader loader;

	static ProductImageFragment newInstance(Activity activity, int resId, int index, String imageUrl) {
		ProductImageFragment fragment = new ProductImageFragment();
		// The activity is kept in a field rather than in the arguments, so only newInstance
		// supplies it.
		fragment.mActivity = activity;
		Bundle args = new Bundle();
		args.putInt("resId", resId);
		args.putInt("position", index);
		args.putString("imageUrl", imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	public ProductImageFragment() {

	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler = new Handler();
		loadImage();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, resId falls back to -1 and the position to 0.
		if (getArguments() != null)
			resId = getArguments().getInt("resId");
		else
			resId = -1;
		if (getArguments() != null)
			mPosition = getArguments().getInt("position");
		else
			mPosition = 0;
		// A malformed URL is only printed and leaves imageUrl unset.
		try {
			if (getArguments() != null)
				imageUrl = new URL(getArguments().getString("imageUrl"));
			else
				imageUrl = new URL("");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// resetViewBeforeLoading is set three times and the last value, true, holds, so the image
		// view is cleared before each load; images decode at power-of-two sample sizes in
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		loader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(resId, container, false);
		// Reapplies a listener the adapter set before the view existed, when it could only be
		// stored.
		setOnItemClickListener(mOnItemClickListener);
		return rootView;
	}

	View rootView;

	public final void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
		if (mOnItemClickListener == null) {
			rootView.setOnClickListener(null);
		} else if (rootView != null) {
			rootView.setOnClickListener(new ItemClickForwarder(this));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// Shows the error child with its retry button (ImageLoadListener, on a failed load).
	static void showErrorView(ProductImageFragment fragment, ViewAnimator animator) {
		fragment.mHandler.post(new ErrorViewRunnable(fragment, animator));
	}

	// Posts the animator update to the handler.
	final void showImage(final ViewAnimator animator) {
		mHandler.post(new ShowImageTask(this, animator));
	}

	public final void loadImage() {
		// Called from onResume, after onCreateView, because it needs the inflated root, which must
		// be a ViewAnimator holding R.id.product_image.
		final ViewAnimator animator = (ViewAnimator) rootView;
		final ImageView productImage = (ImageView) animator.findViewById(R.id.product_image);

		UiUtils.displayImage(mActivity, productImage, animator, imageUrl.toString(),
		                    options, loader, new ImageLoadListener(this, animator, productImage));
	}

	/**
	 * Returns null until the view exists, or when the product_image view is not a TouchImageView.
	 */
	public final TouchImageView getTouchImageView() {
		TouchImageView tiv = null;
		if(rootView != null) {
			View iv = rootView.findViewById(R.id.product_image);
			if(iv instanceof TouchImageView) {
				tiv = (TouchImageView) iv;
			}
		}
		return tiv;
	}
}
