package eu.cyrerix.cyrerix;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

/*
 * Provides the watermark node.
 * 
 * This class should not be instanciated by the client.
 */

class ARWatermark extends ARImageNode {
	private static native void nInitialiseWatermark(int deviceOrientation, int screenWidth,  int screenHeight, double currentTime);
	private static native void nRenderWatermark(double currentTime);
	private static native void nUpdateWatermarkMatricies(int deviceOrientation);
	
	private static int getDeviceOrientation() {
		WindowManager windowManager = (WindowManager) ARRenderer.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
		//identify current rotation from default
		int rotation = windowManager.getDefaultDisplay().getRotation();
		
		//map the display rotation to the orientation code used by the native side
		switch (rotation) {
			// These codes do not follow the rotation order, so keep each case paired with its
			// constant.
			case Surface.ROTATION_0:
				return 1;
			case Surface.ROTATION_90:
				return 4;
			case Surface.ROTATION_180:
				return 2;
			case Surface.ROTATION_270:
				return 3;
			default:
				// Any rotation outside the four constants maps to 0.
				return 0;                                            
		}
	}
	
	
	static void initialiseWatermark() {
		nInitialiseWatermark(getDeviceOrientation(), ARRenderer.getInstance().getActivity().getARView().getWidth(), ARRenderer.getInstance().getActivity().getARView().getHeight(), System.currentTimeMillis());
	}
	
	static void renderWatermark() {
		// Time goes to native code as milliseconds since the epoch, widened from long to double.
		nRenderWatermark(System.currentTimeMillis());
	}
	
	/**
	 * Re-reads the rotation so the native matrices follow it.
	 */
	static void updateWatermarkMatricies() {
		nUpdateWatermarkMatricies(getDeviceOrientation());
	}
}
