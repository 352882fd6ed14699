/*
 * Feeds a ListView with category names. The CategoryListener callback replaces the array and
 * refreshes the list. getView shows each name in a stock one-line row. selectItem hands the
 * Category at a position to the select listener. The list reports zero rows until categories
 * arrive.
 */
package pl.zallavan.categories;

import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CategoryAdapter extends BaseAdapter implements CategoryListener {
	protected Category[] categories;
	private ContextWrapper context;
	protected LayoutInflater mInflater;
	protected CategorySelectListener listener;

	public CategoryAdapter(ContextWrapper contextWrapper) {
		this.mInflater = LayoutInflater.from(contextWrapper);
		this.context = contextWrapper;
	}

	public final void setListener(CategorySelectListener categorySelectListener) {
		this.listener = categorySelectListener;
	}

	@Override
	public final void onCategoriesLoaded(Category[] categoryArr) {
		// A null result is ignored, so the previous list stays on screen.
		if (categoryArr != null) {
			this.categories = categoryArr;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.categories == null ? 0 : this.categories.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Category; selectItem is the way to reach the
		// Category itself.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled row is reused when given, so only missing rows are inflated.
		TextView textView = (TextView) (view == null ? this.mInflater
				.inflate(android.R.layout.simple_list_item_1, null) : view);
		textView.setText(this.categories[position].getName());
		return textView;
	}

	public void selectItem(int position) {
		Category category = this.categories[position];
		// setListener must have been called first, because listener starts null.
		this.listener.onItemSelected(category);
	}
}
