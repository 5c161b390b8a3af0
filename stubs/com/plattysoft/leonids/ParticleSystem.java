/*
 * Stand-in for the Leonids particle library's ParticleSystem: it keeps its settings but draws no
 * particles (the effect is only a renderer).
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;

public class ParticleSystem {
	private final int maxParticles;
	private final int drawableResId;
	private final long timeToLive;
	private float speedMin;
	private float speedMax;

	public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
		this.maxParticles = maxParticles;
		this.drawableResId = drawableResId;
		this.timeToLive = timeToLive;
	}

	public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		return this;
	}

	/** Would emit numParticles from the emitter view once; the stand-in shows nothing. */
	public void oneShot(View emitter, int numParticles) {
	}
}
