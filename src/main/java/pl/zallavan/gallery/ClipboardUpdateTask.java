/*
 * Runs on the gallery handler after ClipboardTask and reads the clipboard state again to set the
 * middle function icon.
 */
package pl.zallavan.gallery;

import pl.zallavan.utils.UiUtils;

final class ClipboardUpdateTask implements Runnable
{
	final ClipboardTask clipboardTask;

	ClipboardUpdateTask(ClipboardTask clipboardTask)
	{
		this.clipboardTask = clipboardTask;
	}

	@Override
	public final void run()
	{
		clipboardTask.gallery.updateClipboardIcon(UiUtils.isInClipboard(clipboardTask.gallery.product.getProductId(),
				clipboardTask.gallery));
	}
}
