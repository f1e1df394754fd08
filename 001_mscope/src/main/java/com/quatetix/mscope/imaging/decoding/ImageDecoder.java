/*
 * Routes each decoding request through a chain of DecodingPlugins held by one singleton, whose
 * static methods forward to instance methods named with a leading underscore. The chain starts
 * with the default ImageIO plugin, and each prepended plugin goes to its front. Each request wraps
 * a per-plugin action in a process composition built over the chain. Memory estimates are folded
 * into their maximum. Lookups and decodes use a winner-takes-all composition in which a plugin
 * that cannot handle the input yields null.
 */
package com.quatetix.mscope.imaging.decoding;

import com.quatetix.mscope.common.execution.action.Action;
import com.quatetix.mscope.common.execution.action.ActionExecutableIterable;
import com.quatetix.mscope.common.execution.composition.folding.FoldAllProcessComposition;
import com.quatetix.mscope.common.execution.composition.folding.Folder;
import com.quatetix.mscope.common.execution.composition.folding.WinnerTakesAllProcessComposition;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Singleton that abstracts decoders.
 * The order in which the decoding plugins are added is very important as it
 * constitutes a plugin chain that works as a waterfall.
 * */
public final class ImageDecoder {

	private static final Logger LOGGER = Logger.getLogger(ImageDecoder.class);

	/**
	 * An action applied to one plugin of the chain at a time.
	 */
	interface MyAction<T> extends Action<T, DecodingPlugin> {}

	/**
	 * The plugin chain; the most recently registered plugin comes first
	 */
	private LinkedList<DecodingPlugin> decoders = new LinkedList<DecodingPlugin>();

	/**
	 * Pairs an action with this instance's decoders list so a composition can run it over the
	 * plugins of the chain.
	 */
	class MyExecutables<T> extends ActionExecutableIterable<T, DecodingPlugin> {
		MyExecutables(MyAction<T> action) {
			super(action, decoders);
		}
	}

	/**
	 * Combines the per-plugin results with the folder, starting from the given default. execute
	 * passes null input because each action reads its arguments from captured final variables.
	 */
	class MyFoldAllProcessComposition<T> extends FoldAllProcessComposition<Object, T, com.quatetix.mscope.common.execution.Process<Object, T>> {
		MyFoldAllProcessComposition(MyAction<T> action, Folder<T> folder, T defaultResult) {
			super(new MyExecutables<T>(action), folder, defaultResult);
		}

		public T execute() {
			return super.process(null);
		}
	}

	/**
	 * execute passes null input for the same reason as the fold variant: the actions carry their
	 * arguments in captured variables.
	 */
	class MyWinnerTakesAllProcessComposition<T> extends WinnerTakesAllProcessComposition<Object, T, com.quatetix.mscope.common.execution.Process<Object, T>> {
		MyWinnerTakesAllProcessComposition(MyAction<T> action) {
			super(new MyExecutables<T>(action), null);
		}

		public T execute() {
			return super.process(null);
		}
	}

    /**
     * The default plugin goes in first and every later plugin is added with addFirst, so it stays
     * at the end of the chain.
     */
    ImageDecoder() {
		decoders.add(DecodingPluginUtil.getDefaultDecodingPlugin());
	}


    /**
     * The one instance that every static method forwards to. Building it pulls in
     * DecodingPluginUtil's default plugin when this class is initialized.
     */
    private static final ImageDecoder singleton = new ImageDecoder();

    static void prependDecodingPlugin(DecodingPlugin decodingPlugin) {
    	singleton._prependDecodingPlugin(decodingPlugin);
    }

    /**
     * Reached through the static prependDecodingPlugin from DecodingPluginUtil. The description
     * string is built only when debug logging is on.
     */
    void _prependDecodingPlugin(DecodingPlugin decodingPlugin) {
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("Adding decoder " + decodingPlugin.getDescription() + " to the plugin chain");
    	}

    	//Add it to the left-most side of our waterfall
    	this.decoders.addFirst(decodingPlugin);
    }


    public static long getMemoryRequirements(final int width, final int height) {
    	return singleton._getMemoryRequirements(width, height);
    }
    /**
     * Estimates are combined by keeping the larger value, starting from -1. With only the ImageIO
     * plugin, a 1000x800 image gives 1000*800*3*2 = 4,800,000 bytes.
     */
    long _getMemoryRequirements(final int width, final int height) {
    	return new MyFoldAllProcessComposition<Long>(new MyAction<Long>() {
    		public Long doAction(DecodingPlugin executable) {
				return executable.getMemoryRequirements(width, height);
			}},
    		new Folder<Long>() {
    			public Long fold(Long result, Long foldedResult) {
    				return Math.max(result, foldedResult);
    			}
    		}, -1l).execute();
    }


    public static long getMemoryRequirements(final String format, final int width, final int height) {
    	return singleton._getMemoryRequirements(format, width, height);
    }
    /**
     * A plugin that rejects the format contributes -1, which never beats a real estimate in the
     * maximum. The ImageIO plugin accepts every format, so its estimate is a candidate for any
     * format.
     */
    long _getMemoryRequirements(final String format, final int width, final int height) {
    	return new MyFoldAllProcessComposition<Long>(new MyAction<Long>() {
    		public Long doAction(DecodingPlugin executable) {
    			if (executable.canDecode(format)) {
    				return executable.getMemoryRequirements(width, height);
				}
    			return -1l;
			}},
    		new Folder<Long>() {
    			public Long fold(Long result, Long foldedResult) {
    				return Math.max(result, foldedResult);
    			}
    		}, -1l).execute();
    }


    public static long getMemoryRequirements(final String format,
    		final int imageWidth, final int imageHeight, final int targetWidth, final int targetHeight) {
    	return singleton._getMemoryRequirements(format, imageWidth, imageHeight, targetWidth, targetHeight);
    }
    /**
     * Same fold, but using the target-size estimate. For the ImageIO plugin, 1000x800 into 300x300
     * gives subsampling 4, a 250x200 result and 250*200*3*3 = 450,000 bytes.
     */
    long _getMemoryRequirements(final String format,
    		final int imageWidth, final int imageHeight, final int targetWidth, final int targetHeight) {
    	return new MyFoldAllProcessComposition<Long>(new MyAction<Long>() {
    		public Long doAction(DecodingPlugin executable) {
    			if (executable.canDecode(format)) {
    				return executable.getMemoryRequirements(imageWidth, imageHeight, targetWidth, targetHeight);
				}
    			return -1l;
			}},
    		new Folder<Long>() {
    			public Long fold(Long result, Long foldedResult) {
    				return Math.max(result, foldedResult);
    			}
    		}, -1l).execute();
    }


    public static Dimension getImageDimensions(final File file) {
    	return singleton._getImageDimensions(file);
    }
    /**
     * A plugin that cannot read the file yields null rather than a Dimension.
     */
    Dimension _getImageDimensions(final File file) {
    	return new MyWinnerTakesAllProcessComposition<Dimension>(
    			new MyAction<Dimension>() {
    				public Dimension doAction(DecodingPlugin executable) throws Exception {
    					// Locking the File object serializes the probe and header read among
    					// callers that share this same instance. A different File object for the
    					// same path takes a separate lock.
    					synchronized(file) {
							if (executable.canDecode(file)) {
								return executable.getImageDimensions(file);
    						}
    					}
    					return null;
					}
    			}
    	).execute();
    }


    public static TargetSize getImageTargetDimensions(final File file,
    		final int imageWidth, final int imageHeight, final int targetWidth, final int targetHeight) {
    	return singleton._getImageTargetDimensions(file, imageWidth, imageHeight, targetWidth, targetHeight);
    }
    /**
     * Unlike the dimension lookup, no lock is taken here. Only a plugin that accepts the file
     * computes a subsampled size from the supplied dimensions.
     */
    TargetSize _getImageTargetDimensions(final File file,
    		final int imageWidth, final int imageHeight, final int targetWidth, final int targetHeight) {
    	return new MyWinnerTakesAllProcessComposition<TargetSize>(
    			new MyAction<TargetSize>() {
    				public TargetSize doAction(DecodingPlugin executable) throws Exception {
    					if (executable.canDecode(file)) {
    						return executable.getImageTargetDimensions(file, imageWidth, imageHeight, targetWidth, targetHeight);
    					}
    					return null;
					}
    			}
    	).execute();

    }


    public static TargetSize getImageTargetDimensions(final File file, final int targetWidth, final int targetHeight) {
    	return singleton._getImageTargetDimensions(file, targetWidth, targetHeight);
    }
    /**
     * The chosen plugin reads the image dimensions itself. In AbstractDecodingPlugin, that means
     * reading the header before computing the size.
     */
    TargetSize _getImageTargetDimensions(final File file, final int targetWidth, final int targetHeight) {
    	return new MyWinnerTakesAllProcessComposition<TargetSize>(
    			new MyAction<TargetSize>() {
    				public TargetSize doAction(DecodingPlugin executable) throws Exception {
    					if (executable.canDecode(file)) {
    						return executable.getImageTargetDimensions(file, targetWidth, targetHeight);
    					}
    					return null;
					}
    			}
    	).execute();
    }


    public static BufferedImage decode(final byte[] data) {
    	return singleton._decode(data);
    }
    /**
     * Null or empty data returns null without consulting any plugin; only an info line is logged.
     */
    BufferedImage _decode(final byte[] data) {
    	if (data == null || data.length == 0) {
        	LOGGER.info("Received empty input data");
        	return null;
    	}
    	return new MyWinnerTakesAllProcessComposition<BufferedImage>(
    			new MyAction<BufferedImage>() {
    				public BufferedImage doAction(DecodingPlugin executable) throws Exception {
    					if (executable.canDecode(data)) {
    						return executable.decode(data);
    					}
    					return null;
					}
    			}
    	).execute();
    }


    public static BufferedImage decode(final File file) throws IOException {
    	return singleton._decode(file);
    }
    /**
     * A null file likewise returns null early. Otherwise each plugin is probed with
     * canDecode(File) before it is asked to decode.
     */
    BufferedImage _decode(final File file) throws IOException {
    	if (file == null) {
			LOGGER.info("Received null file reference");
			return null;
    	}
    	return new MyWinnerTakesAllProcessComposition<BufferedImage>(
    			new MyAction<BufferedImage>() {
    				public BufferedImage doAction(DecodingPlugin executable) throws Exception {
    					if (executable.canDecode(file)) {
    						return executable.decode(file);
    					}
    					return null;
					}
    			}
    	).execute();
	}


    /**
     * Abstracts the acceptance check so both target-size decodes share one composition. One tests
     * by format name, the other by file.
     */
    interface DecodingTest {
    	boolean canBeDecodedBy(DecodingPlugin executable);
    }

    private static BufferedImage decodeToTargetSize(final File file, final DecodingTest test,
    		final int targetWidth, final int targetHeight) {
    	return singleton._decodeToTargetSize(file, test, targetWidth, targetHeight);
    }
    /**
     * Any exception from the test or from decodeToTargetSize leaves doAction and goes to the
     * composition. The test alone decides which plugins are asked to decode.
     */
    BufferedImage _decodeToTargetSize(final File file, final DecodingTest test, final int targetWidth, final int targetHeight) {
    	return new MyWinnerTakesAllProcessComposition<BufferedImage>(
    			new MyAction<BufferedImage>() {
    				public BufferedImage doAction(DecodingPlugin executable) throws Exception {
						boolean decodable = test.canBeDecodedBy(executable);
						if (decodable) {
    						return executable.decodeToTargetSize(file, targetWidth, targetHeight);
    					}
    					return null;
					}
    			}
    	).execute();
    }


    public static BufferedImage decodeToTargetSize(final File file, final String format, final int targetWidth, final int targetHeight) {
    	return singleton._decodeToTargetSize(file, format, targetWidth, targetHeight);
    }
    /**
     * Plugins are picked by format string, a test the ImageIO plugin always passes.
     */
    BufferedImage _decodeToTargetSize(final File file, final String format, final int targetWidth, final int targetHeight) {
    	DecodingTest test = new DecodingTest() {
    		public boolean canBeDecodedBy(DecodingPlugin executable) {
    			return executable.canDecode(format);
			}
    	};
    	return _decodeToTargetSize(file, test, targetWidth, targetHeight);
    }


    public static BufferedImage decodeToTargetSize(final File file, final int targetWidth, final int targetHeight) {
    	return singleton._decodeToTargetSize(file, targetWidth, targetHeight);
    }
    BufferedImage _decodeToTargetSize(final File file, final int targetWidth, final int targetHeight) {
    	DecodingTest test = new DecodingTest() {
    		public boolean canBeDecodedBy(DecodingPlugin executable) {
				// An IOException from canDecode(File) is logged at debug level and treated as
				// "cannot decode" instead of failing the action.
				try {
					return executable.canDecode(file);
				} catch (IOException e) {
					LOGGER.debug("An error was encountered while attempting to see if file " + file.getName() + " can be decoded by " + executable.getClass().getName(), e);
				}
				return false;
			}
    	};
    	return _decodeToTargetSize(file, test, targetWidth, targetHeight);
    }

}
