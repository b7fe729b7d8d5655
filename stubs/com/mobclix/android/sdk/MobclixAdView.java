/*
 * Stand-in for the Mobclix ad SDK, an ad service that is not rebuilt here: a plain banner view that
 * loads no ads. A tap on it is an ad click: it tells its listeners onAdClick, then runs the view's
 * own click listener as any view does.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends View {
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A banner takes taps even when the app sets no click listener on it.
		setClickable(true);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean performClick() {
		for (MobclixAdViewListener listener : listeners) {
			listener.onAdClick(this);
		}
		return super.performClick();
	}
}
