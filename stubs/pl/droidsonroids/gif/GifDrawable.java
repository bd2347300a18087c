package pl.droidsonroids.gif;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/*
 * Stand-in for android-gif-drawable's GifDrawable (whose native decoder cannot load here): decodes
 * the GIF file with Android's own ImageDecoder, which gives an AnimatedImageDrawable, starts it and
 * lets it be paused and started again. Written for this project; not the library's code.
 */
public class GifDrawable extends DrawableWrapper implements Animatable {

	public GifDrawable(File file) throws IOException {
		super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(Files.readAllBytes(file.toPath())))));
		start();
	}

	@Override
	public void start() {
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).start();
		}
	}

	@Override
	public void stop() {
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).stop();
		}
	}

	@Override
	public boolean isRunning() {
		return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
	}

	public boolean isPlaying() {
		return isRunning();
	}

	public void pause() {
		stop();
	}
}
