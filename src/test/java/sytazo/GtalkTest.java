/*
 * Exercises Gtalk against the gtalk in the stubs folder: play timing, serialization per instance,
 * cancel from another instance, RAW output size, the voice picked through the speaker view, and
 * failure when gtalk is absent. stub points each fresh Gtalk's base directory and settings file at
 * that folder.
 */
package sytazo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import sytazo.views.GtalkSpeakerSettingView;

public class GtalkTest {

	private static final String TEXT = "春は暖かくていいですね。";

	private static Gtalk stub(Gtalk gtalk) {
		String dir = new File("stubs").getAbsolutePath();
		gtalk.setGtalkBaseDir(dir);
		gtalk.setGtalkSettringPath(dir + File.separator + "ssm.conf");
		return gtalk;
	}

	private static File write(Gtalk gtalk, String text) throws IOException {
		File file = File.createTempFile("gtalk", ".raw");
		file.deleteOnExit();
		gtalk.writeRaw(text, file);
		return file;
	}

	/**
	 * Runs play on its own thread and stores any IOException in error[0], so the test thread can
	 * check it after join.
	 */
	private static Thread play(final Gtalk gtalk, final String text, final IOException[] error) {
		Thread player = new Thread() {
			public void run() {
				try {
					gtalk.play(text);
				} catch (IOException e) {
					error[0] = e;
				}
			}
		};
		player.start();
		return player;
	}

	@Test
	public void playLastsTheSpeechAndCancelEndsIt() throws Exception {
		long start = System.currentTimeMillis();
		stub(new Gtalk()).play(TEXT);
		long played = System.currentTimeMillis() - start;
		// The play time in milliseconds must be at least the RAW byte length divided by 32; for a
		// 64000-byte file that is 2000 ms.
		assertTrue(played >= write(stub(new Gtalk()), TEXT).length() / 32);

		IOException[] error = new IOException[1];
		Gtalk gtalk = stub(new Gtalk());
		play(gtalk, TEXT, error);
		Thread.sleep(1000);
		start = System.currentTimeMillis();
		// The sleep lets the background thread take gtalk's lock first, so this synchronized call
		// waits for that speech and then plays its own, taking at least played ms.
		gtalk.play(TEXT);
		assertTrue(System.currentTimeMillis() - start >= played);

		Thread first = play(stub(new Gtalk()), TEXT, error);
		Thread.sleep(1000);
		Thread player = play(gtalk, TEXT + TEXT + TEXT + TEXT + TEXT, error);
		first.join();
		start = System.currentTimeMillis();
		// cancel is repeated because player may still be starting gtalk and not yet be in the
		// speaking list; a new Gtalk reaches it because that list is static.
		while (player.isAlive()) {
			new Gtalk().cancel();
			player.join(100);
		}
		assertTrue(System.currentTimeMillis() - start < played);
		assertNull(error[0]);
	}

	@Test
	public void writeRawWritesMoreSamplesForLongerText() throws IOException {
		long length = write(stub(new Gtalk()), TEXT).length();
		assertTrue(length > 0);
		assertTrue(write(stub(new Gtalk()), TEXT + TEXT).length() > length);
	}

	@Test
	public void speakerViewSelectionChangesTheVoice() throws IOException {
		Display display = new Display();
		Shell shell = new Shell(display);
		GtalkSpeakerSettingView view = new GtalkSpeakerSettingView();
		view.createPartControl(shell);
		Gtalk gtalk = stub(view.getGtalk());
		byte[] male = Files.readAllBytes(write(gtalk, TEXT).toPath());
		CCombo combo = (CCombo) shell.getChildren()[0];
		// Selecting index 2 and firing a Selection event must change the speaker of the view's
		// Gtalk, so the same text yields different RAW bytes.
		combo.select(2);
		combo.notifyListeners(SWT.Selection, new Event());
		byte[] female = Files.readAllBytes(write(gtalk, TEXT).toPath());
		display.dispose();
		assertFalse(Arrays.equals(male, female));
	}

	@Test
	public void missingGtalkThrowsIOException() throws IOException {
		Gtalk gtalk = stub(new Gtalk());
		// With the base directory pointed at src, both play and writeRaw are expected to throw
		// IOException.
		gtalk.setGtalkBaseDir(new File("src").getAbsolutePath());
		try {
			gtalk.play(TEXT);
			fail();
		} catch (IOException expected) {
		}
		try {
			write(gtalk, TEXT);
			fail();
		} catch (IOException expected) {
		}
	}
}
