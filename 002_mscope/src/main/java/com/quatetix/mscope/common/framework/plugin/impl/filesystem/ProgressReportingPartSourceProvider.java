/*
 * Builds partial-file part sources whose streams tell a progress callback how far the upload has
 * got and how many seconds remain. Each getPartSource call stores the file and offset in the
 * provider. The streams report their positions from those stored values, so they reflect the most
 * recent call.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

public class ProgressReportingPartSourceProvider implements PartSourceProvider {

	private long offset = 0;

	private File file;

	final private ProgressWithDurationCallback mediaBox;

	public ProgressReportingPartSourceProvider(
			ProgressWithDurationCallback mediaBox) {
		this.mediaBox = mediaBox;
	}

	public ProgressWithDurationCallback getCallBack() {
		return mediaBox;
	}

	public PartSource getPartSource(File file, long offset, long uploadsize) {
		this.offset = offset;
		this.file = file;
		return new PartialFilePartSource(file, offset, uploadsize) {
			public InputStream createInputStream() throws IOException {
				return new MediaBoxFileInputStream(file, offset, length, mediaBox);
			}
		};
	}

	/**
	 * Notifies the progress callback of the upload progress and the estimated
	 * remaining time as the file is read.
	 */
	class MediaBoxFileInputStream extends PartialFileInputStream {
		final private ProgressWithDurationCallback mediaBox;
		private long firstTime;

		public MediaBoxFileInputStream(File file, long offset, long length,
				ProgressWithDurationCallback mediaBox) throws IOException {

			super(file, offset, length);
			this.mediaBox = mediaBox;
		}

		public int read(byte[] b) throws IOException {
			long time = System.currentTimeMillis();

			if (firstTime == 0) {
				firstTime = time;
			}
			int bytesRead = super.read(b);

			// Clamping to one millisecond keeps the divisor from being zero when the first read
			// finishes instantly.
			final long timeDiff = Math.max(System.currentTimeMillis() - firstTime, 1);

			// Throughput is bytes read per second since the first read: 1,000,000 bytes in 2000 ms
			// give 500,000 per second, so with a 3,000,000-byte range the remaining 2,000,000
			// bytes take an estimated 4 seconds.
			final double ratio = this.getNumReadBytes() / (timeDiff / 1000.);
			long eta = (long) Math.ceil((this.getLength() - this
					.getNumReadBytes()) / ratio);

			if (getNumReadBytes() > -1) {
				mediaBox.setProgress(offset + this.getNumReadBytes(), file
						.length(), eta);
			}

			return bytesRead;
		}
	}

}
