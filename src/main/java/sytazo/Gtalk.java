/*
 * Each play or writeRaw call starts a fresh gtalk process and exchanges EUC-JP lines with it until
 * it reports live and then ready. play then speaks and waits for idle, while writeRaw saves RAW
 * audio and waits for the process to end. Every call replaces the process and stream fields, so
 * both calls are synchronized per instance; the static speaking list lets cancel on any instance
 * stop every speech in progress.
 */
package sytazo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Drives Galatea Talk's gtalk through its line protocol on standard input and output.
 */
public class Gtalk {

	public static Log log = LogFactory.getLog(Gtalk.class);

	/** the inputs of the gtalks that are speaking now, whichever Gtalk started them */
	private static final Vector speaking = new Vector();

	private String gtalkBaseDir;
	private String gtalkSettringPath;
	private String speaker = "male01";
	private Process process;
	private PrintWriter out;
	private BufferedReader in;

	public Gtalk() {
		super();
	}

	public void setGtalkBaseDir(String gtalkBaseDir) {
		this.gtalkBaseDir = gtalkBaseDir;
	}

	public void setGtalkSettringPath(String gtalkSettringPath) {
		this.gtalkSettringPath = gtalkSettringPath;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public synchronized void play(String text) throws IOException {
		synthesize(text);
		out.println("set Speak = NOW");
		// Added only after NOW is sent and removed in finally, so cancel reaches only writers of a
		// speech in progress, even when the wait throws.
		speaking.add(out);
		try {
			waitFor("rep Speak.stat = IDLE");
		} finally {
			speaking.remove(out);
		}
		out.println("set Run = EXIT");
	}

	/**
	 * Not synchronized, so it can run while another thread holds the lock inside play; toArray
	 * takes a snapshot of the synchronized Vector.
	 */
	public void cancel() {
		Object[] writers = speaking.toArray();
		for (int i = 0; i < writers.length; i++) {
			((PrintWriter) writers[i]).println("set Speak = STOP");
		}
	}

	public synchronized void writeRaw(String text, File file) throws IOException {
		synthesize(text);
		out.println("set SaveRAW = " + file.getAbsolutePath());
		out.println("set Run = EXIT");
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * Called only from the synchronized play and writeRaw because it replaces the shared process
	 * and stream fields; exec throws IOException when gtalk cannot be started.
	 */
	private void synthesize(String text) throws IOException {
		process = Runtime.getRuntime().exec(new String[] {
				gtalkBaseDir + File.separator + "gtalk", "-C", gtalkSettringPath }, null, new File(gtalkBaseDir));
		out = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), "EUC-JP"), true);
		in = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-JP"));
		waitFor("rep Run = LIVE");
		out.println("set Speaker = " + speaker);
		out.println("set Text = " + text);
		waitFor("rep Speak.stat = READY");
	}

	/**
	 * Skips every non-matching line, logging each at trace level; a null line means gtalk closed
	 * its output, which becomes an IOException rather than an endless loop.
	 */
	private void waitFor(String rep) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) {
				throw new IOException("gtalk ended before " + rep);
			}
			log.trace(line);
		} while (!line.equals(rep));
	}
}
