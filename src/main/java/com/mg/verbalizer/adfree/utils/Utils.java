/*
 * Static helpers with one piece of shared state, lastAngle. rotateImage adds to it and other
 * screens read it, so every turn of the crop image must go through rotateImage, while rotate
 * leaves lastAngle alone.
 */
package com.mg.verbalizer.adfree.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.widget.Toast;

import com.mg.verbalizer.adfree.pojos.EnumResolution;
import com.mg.verbalizer.adfree.pojos.EnumSoundPitch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Image, toast, setting and camera size helpers shared by the screens.
 */
public class Utils {

	/**
	 * Total rotation of the crop screen's image in degrees, 0 to 359; RecordActivity turns the
	 * original image by it to rebuild what the crop screen showed.
	 */
	public static float lastAngle = 0.0F;

	/**
	 * Turns the crop screen's image and adds the degrees to lastAngle.
	 */
	public static Bitmap rotateImage(Bitmap source, int degrees) {
		// E.g. 270 plus 90 gives 0.
		lastAngle = (lastAngle + degrees) % 360;
		return rotate(source, degrees);
	}

	public static Bitmap rotate(Bitmap source, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering smooths the turned pixels; a quarter turn swaps width and height, e.g. 400x300
		// becomes 300x400.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Decodes the image file, mirrored left to right when mirror is set (front camera photos).
	 * Returns null when the file can't be decoded.
	 */
	public static Bitmap getBitmap(String path, boolean mirror) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || !mirror) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// createBitmap shifts the flipped bounds back to start at zero, so the mirror needs no
		// translate.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Toast displayToast(Toast previous, String text, int duration, boolean cancelPrevious, Context context) {
		if (cancelPrevious && previous != null) {
			previous.cancel();
		}
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// Returned so the caller can pass it back later as previous and have it cancelled.
		return toast;
	}

	/**
	 * Returns null for an id that no resolution has.
	 */
	public static EnumResolution getResFromId(int id) {
		// Linear scan in declaration order, and the first resolution with that value wins.
		for (EnumResolution res : EnumResolution.values())
			if (res.getValue() == id)
				return res;
		return null;
	}

	/**
	 * Returns null for an id that no pitch has.
	 */
	public static EnumSoundPitch getSoundFromId(int id) {
		for (EnumSoundPitch pitch : EnumSoundPitch.values())
			if (pitch.getValue() == id)
				return pitch;
		return null;
	}

	/**
	 * Pitch shift in cents for the sound tool: helium raises the voice, deep lowers it.
	 */
	public static int getPitch(EnumSoundPitch pitch) {
		switch (pitch) {
			case HIGH:
				return 700;
			case LOW:
				return -700;
			// Any other pitch is left unshifted.
			default:
				return 0;
		}
	}

	/**
	 * The sizes the camera can both preview and record: the preview sizes that are also video
	 * sizes, or all preview sizes when the camera lists no separate video sizes (null).
	 */
	public static List<Camera.Size> getCameraSizes(List<Camera.Size> previewSizes, List<Camera.Size> videoSizes) {
		if (videoSizes == null) {
			// The same list object is returned, not a copy.
			return previewSizes;
		}
		List<Camera.Size> sizes = new ArrayList<Camera.Size>();
		for (Camera.Size size : previewSizes) {
			// Camera.Size compares width and height, so equal sizes from the two lists match. E.g.
			// preview sizes 1280x720, 640x480 and 320x240 with video sizes 1280x720 and 640x480
			// give the first two, in preview order.
			if (videoSizes.contains(size)) {
				sizes.add(size);
			}
		}
		return sizes;
	}

	/**
	 * Lists the sizes as text, e.g. "640x480, 1280x720".
	 */
	public static String toStringArrayCamSizes(Collection<Camera.Size> sizes) {
		StringBuilder builder = new StringBuilder();
		for (Camera.Size size : sizes) {
			if (builder.length() > 0) {
				builder.append(", ");
			}
			builder.append(size.width).append('x').append(size.height);
		}
		// An empty collection gives an empty string.
		return builder.toString();
	}
}
