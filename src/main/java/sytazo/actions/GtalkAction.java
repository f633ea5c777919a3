/*
 * Turns the text typed in the Gtalk view into speech, and the id of the action that triggers run
 * decides what happens. Each run takes the Gtalk instance from the speaker settings view when that
 * view is open, or makes a new one. It then points that instance at the plugin's directory and the
 * ssm.conf file inside it. Play hands the cleaned text to a GtalkPlayer thread, and stop cancels
 * the chosen instance. Write renders raw samples to a temp file, then wraps them as a WAVE file at
 * a path the user picks.
 */
package sytazo.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import sytazo.Gtalk;
import sytazo.GtalkPlugin;
import sytazo.views.GtalkSpeakerSettingView;
import sytazo.views.GtalkView;

public class GtalkAction implements IViewActionDelegate {
	
	/**
	 * Set by init(IViewPart); it supplies the shell that the save dialog opens on.
	 */
	private IViewPart view;

	private static final String ACTION_PLAY  = "sytazo.actions.play"; // NON-NLS-1
	private static final String ACTION_STOP = "sytazo.actions.stop"; // NON-NLS-1
	private static final String ACTION_WRITE = "sytazo.actions.write"; // NON-NLS-1
	
	private IWorkbenchWindow window;
	
	private Gtalk gtalk;

	public GtalkAction() {
		super();
	}


	/* (非 Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(final IAction action) {

		GtalkView gtalkView = (GtalkView) PlatformUI.getWorkbench ()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.findView(GtalkView.ID_VIEW);
		GtalkSpeakerSettingView settingView = (GtalkSpeakerSettingView) PlatformUI.getWorkbench ()
		.getActiveWorkbenchWindow()
		.getActivePage()
		.findView(GtalkSpeakerSettingView.ID_VIEW);
		// Sharing the settings view's instance carries the speaker chosen there into playback and
		// writing.
		if (settingView != null) {
			gtalk = settingView.getGtalk();
		} else {
			gtalk = new Gtalk();
		}
		gtalk.setGtalkBaseDir(GtalkPlugin.getDefault().getGtalkDirectory().getAbsolutePath());
		gtalk.setGtalkSettringPath(GtalkPlugin.getDefault().getGtalkDirectory().getAbsolutePath()+File.separator+"ssm.conf");
		// The id is matched against the constants above; an id that matches none of them does
		// nothing beyond the setup steps.
		if (action.getId().equals(ACTION_PLAY)) {
			(new GtalkPlayer(this, fixText(gtalkView.getInputArea().getText()))).start();
		} else if (action.getId().equals(ACTION_STOP)) {
			gtalk.cancel();
		} else if (action.getId().equals(ACTION_WRITE)) {
			try {
				FileDialog f = new FileDialog(view.getViewSite().getShell(), SWT.SAVE);
				f.setFilterExtensions(new String[]{"*.wav"}); //$NON-NLS-1$
				f.setFilterNames(new String[]{"WAVE Audio File (*.wav)"}); //$NON-NLS-1$
				String filepath = f.open();
				if (filepath == null) {
					// dialog was cancelled
					return;
				}
				File file = new File(filepath);
				File tmp = File.createTempFile("gtalk", ".raw");
				gtalk.writeRaw(fixText(gtalkView.getInputArea().getText()), tmp);
				// Describes the raw samples as signed 16-bit little-endian mono PCM at 16000
				// frames per second, with two bytes per frame.
				AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 16000f, 16, 1, 2, 16000f, false);
				Gtalk.log.trace("file-length:"+tmp.length());
				// The frame count is the byte count divided by the frame size: a 32000-byte temp
				// file gives 16000 frames, which is one second of audio.
				AudioInputStream stream = new AudioInputStream(new FileInputStream(tmp), audioFormat, tmp.length()/2);
				FileOutputStream fos = new FileOutputStream(file);
				long writebyte = AudioSystem.write(stream, AudioFileFormat.Type.WAVE, fos);
				Gtalk.log.trace("writebyte:"+writebyte);
				stream.close();
				fos.flush();
				fos.close();
				boolean isDelete = tmp.delete();
				Gtalk.log.trace("tmp delete:"+isDelete);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Removes every line feed and carriage return so that multi-line input reads as one line; for
	 * example, "ab\r\ncd" becomes "abcd".
	 */
	private String fixText(String text) {
		String result = text.replaceAll("\n", "");
		result = result.replaceAll("\r", "");
		return result;
	}
	/**
	 * Runs play on its own thread, so the action's run returns without waiting for the speech to
	 * finish; the gtalk field is read when the thread runs.
	 */
	public static class GtalkPlayer extends Thread{

		private String gtalkText;
		final GtalkAction gtalkAction;
		public GtalkPlayer(GtalkAction gtalkAction, String text) {
			super();
			this.gtalkAction = gtalkAction;
			gtalkText = text;
		}
		public void run() {

			try {
				gtalkAction.gtalk.play(gtalkText);
			} catch (IOException e) {
				Gtalk.log.warn(e);
			}
		}
	}


	/* (非 Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}


	/* (非 Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		this.view = view;
	}


	/* (非 Javadoc)
	 * @see org.eclipse.ui.IActionDelegate2#dispose()
	 */
	public void dispose() {
	}


	/* (非 Javadoc)
	 * @see org.eclipse.ui.IActionDelegate2#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
