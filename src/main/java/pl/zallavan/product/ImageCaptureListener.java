/*
 * Click listener that starts the system camera for a product photo and records the product name
 * typed so far in the dialog.
 */
package pl.zallavan.product;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Starts an Intent used to capture the product's image and keeps
 * the text entered in EnterBarcodeDialog.
 * 
 *
 */
final class ImageCaptureListener implements View.OnClickListener {
    final EnterBarcodeDialog owner;

    ImageCaptureListener(EnterBarcodeDialog enterBarcodeDialog) {
        owner = enterBarcodeDialog;
    }

    @Override
    public void onClick(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full-size image to the dialog's photoUri.
        // The result arrives in the hosting activity's onActivityResult with request code 10101.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.photoUri);
        owner.getActivity().startActivityForResult(takePictureIntent, 10101);
        owner.searchText = owner.productNameEdit.getText().toString();
    }
}
