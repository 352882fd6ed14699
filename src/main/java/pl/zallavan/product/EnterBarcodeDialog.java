/*
 * A dialog where the user gives a product name and, optionally, a photo for a scanned code, then
 * uploads them. onCreateView reads the code argument and prepares a temporary photo file on
 * external storage. It wires the name field, clear button and send button, and offers picture
 * taking only when that file URI exists and a camera can be opened. A taken photo goes through
 * applyTakenPhoto, which shows a thumbnail and stores base64 bytes via setPicture.
 * updateSearchButton labels the send button by whether a name, a photo or both are present, and
 * searchAndSend uploads them, hands the name to the listener and resets the dialog. Cancelling
 * clears the photo and reports the code through UiUtils.cancelBarcode, and dismissing recycles the
 * thumbnail.
 */
package pl.zallavan.product;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pazaruvaj.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

@SuppressWarnings("deprecation")
public class EnterBarcodeDialog extends DialogFragment implements TextWatcher, View.OnClickListener,
		TextView.OnEditorActionListener {
	private static final String TAG = EnterBarcodeDialog.class.getSimpleName();
	private TextView headerText;
	EditText productNameEdit;
	private TextView pictureSizeText;
	/**
	 * Base64 bytes of the photo set by setPicture; null means no picture, which searchAndSend and
	 * updateSearchButton both test.
	 */
	byte[] photoBytes;
	private Bitmap bitmap;
	private ImageButton clearButton;
	private ImageView thumbView;
	/**
	 * File the camera writes to; null when external storage is not mounted, which hides the
	 * picture option.
	 */
	Uri photoUri;
	/**
	 * Text placed in the name field when the view is created; cleared after sending and by the
	 * clear button.
	 */
	String searchText;
	private TextView searchButton;
	/**
	 * Receives the trimmed name after an upload; may be null, in which case nothing is notified.
	 */
	StringCallback listener;
	/**
	 * Taken from the code argument; sent with the upload and passed to UiUtils.cancelBarcode on
	 * cancel.
	 */
	String code;

	// Uploads the entered name and picture, then resets the dialog
	void searchAndSend() {
		String text = this.productNameEdit.getText().toString().trim();
		// The toast shows only when there is no photo and the trimmed name is empty. For example,
		// a name of only spaces with no photo keeps the dialog open.
		if (text.length() <= 0 && this.photoBytes == null) {
			Toast.makeText(getActivity(), R.string.uploadEmptyData, Toast.LENGTH_LONG).show();
		} else {
			// The trimmed text may be empty here when only a photo is sent.
			new BarcodeUploadTask(getActivity(), this.code, text, this.photoBytes).execute();
			dismiss();
			// Only a non-empty name reaches the listener, so a photo-only upload triggers no
			// selection.
			if (text.length() > 0 && this.listener != null) {
				this.listener.onStringSelected(text);
			}
			// Clears the state so the next use of this instance starts blank.
			this.photoBytes = null;
			this.searchText = "";
			this.productNameEdit.setText("");
		}
	}

	/**
	 * Shows the size message, stores the bytes to upload and refreshes the button label;
	 * applyTakenPhoto passes bytes already base64-encoded.
	 */
	public final void setPicture(String message, byte[] bytes) {
		this.pictureSizeText.setText(message);
		this.pictureSizeText.setVisibility(View.VISIBLE);
		this.photoBytes = bytes;
		updateSearchButton();
	}

	/**
	 * The camera app wrote photoUri (request 10101 on the host): its bytes go out as base64, with
	 * their size and a thumbnail.
	 */
	public final void applyTakenPhoto() {
		File file = new File(photoUri.getPath());
		// The buffer is sized from the file length; an empty file gives a zero-length array, which
		// decodes to a null thumbnail (ignored by setThumb) and a size of 0.
		byte[] bytes = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytes);
			in.close();
		} catch (IOException e) {
			// A read failure leaves any earlier picture and thumbnail unchanged.
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one eighth of the width and height, so a 3264x2448 photo becomes a 408x306
		// thumbnail.
		options.inSampleSize = 8;
		setThumb(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
		// The size rounds up to whole kilobytes: 1 byte gives 1, 1024 gives 1, 1025 gives
		// (1025+1023)/1024 = 2. NO_WRAP keeps line breaks out of the base64 text.
		setPicture(getString(R.string.pictureSizeKb, (bytes.length + 1023) / 1024), Base64.encode(bytes, Base64.NO_WRAP));
	}

	public final void setListener(StringCallback callback) {
		this.listener = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The dialog must be created with an arguments bundle carrying the code key.
		Bundle arguments = getArguments();
		code = arguments.getString("code");
		// Recomputed each time the view is built, which may create the temporary file.
		photoUri = getTempPhotoUri(getActivity());

		View v = inflater.inflate(R.layout.dialog_enterbarcode, null);
		UiUtils.applyTypeface((ViewGroup) v, Fonts.getRoboto(getActivity()));
		this.productNameEdit = (EditText) v.findViewById(R.id.productName);
		this.productNameEdit.setText(this.searchText);
		this.productNameEdit.setOnEditorActionListener(this);
		this.productNameEdit.addTextChangedListener(this);
		this.pictureSizeText = (TextView) v.findViewById(R.id.pictureSize);
		this.clearButton = (ImageButton) v.findViewById(R.id.clearEditButton);
		// The clear button stays hidden until afterTextChanged sees text.
		this.clearButton.setVisibility(View.GONE);
		this.clearButton.setOnClickListener(this);
		this.headerText = (TextView) v.findViewById(R.id.sendPictTextHeader);

		this.headerText.setTypeface(Fonts.getRobotoRegular(getActivity()));

		// The title bar is removed before the view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout takePicture = (LinearLayout) v.findViewById(R.id.takePicture);
		LinearLayout takePictureLL = (LinearLayout) v.findViewById(R.id.takePictureLL);
		this.thumbView = (ImageView) v.findViewById(R.id.pictureThumb);
		this.searchButton = (TextView) v.findViewById(R.id.searchAndSendButton);
		this.searchButton.setOnClickListener(new ClickForwarder(this));

		// Check whether a camera is available
		Camera camera = null;
		try {
			// Camera.open throws RuntimeException when it cannot connect, and returns null on a
			// device with no back-facing camera; in both cases camera stays null.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		// Picture taking needs both a photo URI and a camera; otherwise the whole picture row is
		// hidden.
		if (photoUri != null && camera != null) {
			takePicture.setOnClickListener(new ImageCaptureListener(this));
		} else {
			takePictureLL.setVisibility(View.GONE);
		}

		if (camera != null) {
			// The camera opened only for this check is released right away, so it is not held
			// while the dialog is open.
			camera.release();
		}

		return v;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// commitAllowingStateLoss lets the dialog be shown even after the host has saved its
		// state, at the cost of the dialog being dropped if that state is restored.
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		updateSearchButton();
		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}

	/**
	 * Does not call super, so the dialog writes nothing into the saved bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Drops the photo and reports the code before the default cancel handling runs.
		photoBytes = null;
		UiUtils.cancelBarcode(code);
		super.onCancel(dialog);
	}

	/**
	 * Builds Android/data/<package>/files/temp.jpg under external storage, creating the folders
	 * and an empty file when missing, and returns null when storage is not mounted.
	 */
	public static Uri getTempPhotoUri(Context context) {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "Android/data/"
					+ context.getPackageName() + "/files/temp.jpg";
			File file = new File(path);

			try {
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
			} catch (IOException e) {
			}

			// The URI is returned even if creating the file failed.
			return Uri.fromFile(file);
		} else {
			return null;
		}
	}

	@Override
	public void onResume() {
		// Puts the cursor after the existing text whenever the dialog resumes.
		this.productNameEdit.setSelection(this.productNameEdit.getText().length(), this.productNameEdit.getText().length());
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clearEditButton:
				// Clearing the field fires afterTextChanged, which hides the clear button and
				// updates the label.
				productNameEdit.setText("");
				searchText = "";
				break;
			default:
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		// The clear button is visible only while the field has text.
		this.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		updateSearchButton();
	}

	/**
	 * Picks the label from what is present: name and photo, name only, or photo only. With
	 * neither, the label keeps its previous text.
	 */
	private void updateSearchButton() {
		if (productNameEdit.length() > 0 && photoBytes != null) {
			searchButton.setText(R.string.searchAndSendPicture);
		} else if (productNameEdit.length() > 0) {
			searchButton.setText(R.string.searchOut);
		} else if (photoBytes != null) {
			searchButton.setText(R.string.sendPicture);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
	}

	public final void setThumb(Bitmap bitmap){
		// Recycles the previous thumbnail when another one replaces it, so at most one bitmap is
		// kept; a photo that could not be decoded (null) leaves the shown one in place.
		if (bitmap != null && this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}

		if (bitmap != null) {
			this.bitmap = bitmap;
			this.thumbView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Recycles the thumbnail on every dismiss, including the one after sending.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		super.onDismiss(dialog);
	}
}
