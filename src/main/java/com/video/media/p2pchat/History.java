package com.video.media.p2pchat;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Persistent list of recently visited URLs. */
public class History {

	/** Version id for serialized form. */
	private static final int VERSION = 1;
	/** Filename of history on internal storage. */
	private static final String FILENAME = "history.dat";
	/** List of URL strings, oldest first. */
	private ArrayList<String> list;
	private final Context ctx;

	public History(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns ArrayAdapter for contents of history to use with an
	 * AutoCompleteTextView dropdown for instance.
	 */
	public ArrayAdapter<String> getArrayAdapter() {
		return new ArrayAdapter<String>(ctx,
				android.R.layout.simple_dropdown_item_1line, list);
	}

	/** Add a URL to history if not already present. */
	public void addUrl(String url) {
		// Duplicates are skipped, so each URL keeps the position of its first visit.
		if (!list.contains(url)) {
			list.add(url);
		}
	}

	/** Returns the number of URLs in the history. */
	public int size() {
		return list.size();
	}

	/** Reads history list from storage. */
	public void read() {
		// The list stays null until read() runs, so call read() before addUrl, size or
		// getArrayAdapter.
		list = new ArrayList<String>();
		// If the file is missing, the IOException is dropped and the history starts empty.
		try {
			DataInputStream dis = new DataInputStream(ctx
					.openFileInput(FILENAME));
			// version, not checked
			dis.readInt();
			// File layout is a version int, a count int, then that many UTF strings, matching
			// write().
			int n = dis.readInt();
			while (n-- > 0) {
				list.add(dis.readUTF());
			}
		} catch (IOException e) {
		}
	}

	/** Writes history list to storage. */
	public void write() {
		try {
			DataOutputStream dos = new DataOutputStream(ctx.openFileOutput(
					FILENAME, Context.MODE_PRIVATE));
			dos.writeInt(VERSION);
			dos.writeInt(list.size());
			for (String url : list) {
				dos.writeUTF(url);
			}
		} catch (IOException e) {
		}
	}

}
