/*
 * An ImageView subclass for XML layouts whose constructor runs an empty init step.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageSwitchView extends ImageView {

	public ImageSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init() {
		
	}
}
