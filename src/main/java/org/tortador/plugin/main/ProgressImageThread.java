/*
 * Runs a background thread that shows a borderless, always-on-top progress image centered over the
 * browser window while a show flag is set. Other threads steer it through setRun, setIsShow and
 * setImageURL. run builds the dialog, then polls the flags: on each show it loads the image
 * through a static URL-keyed cache when the URL changed, re-centers the dialog from the JavaScript
 * window's geometry on each pass, and hides it when the flag drops. A short-lived DialogVisible
 * thread places and shows the dialog at each show, sharing positionLock with the loop.
 * setRun(true) must come before start, otherwise the loop exits at once and the dialog is
 * disposed.
 */
package org.tortador.plugin.main;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import netscape.javascript.JSObject;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.util.Util;

public class ProgressImageThread extends Thread {
	/**
	 * Poll period in milliseconds while the dialog is shown; re-centering happens once per period,
	 * so a moved window is followed within about 300 ms.
	 */
	private static final long SHOW_SLEEP_TIME = 300;
	/**
	 * Shorter poll period while hidden, so a new show request is noticed within about 100 ms.
	 */
	private static final long HIDE_SLEEP_TIME = 100;

	/**
	 * Written by other threads and read by the loop on every pass, hence volatile; false ends run.
	 */
	private volatile boolean isRun = false;
	private volatile boolean isShow = false;
	private String imageURL = null;
	/**
	 * True only while the loop sleeps between passes.
	 */
	private boolean isSleep = false;

	private JDialog imgDialog = null;
	private JLabel imagePan = null;
	private JApplet parent = null;
	private JSObject window = null;
	/**
	 * Last computed top-left of the dialog in screen pixels, guarded by positionLock because both
	 * the loop and DialogVisible compute and apply it.
	 */
	private int positionX = 0;
	private int positionY = 0;
	private final Object positionLock = new Object();

	/**
	 * Shared by every instance and keyed by URL string; entries are only added, so a URL fetched
	 * through getCachedImage is downloaded once.
	 */
	private static Hashtable<String, ImageIcon> imageCache = new Hashtable<String, ImageIcon>();

	/**
	 * Takes the browser window from the plugin itself; its members are read later in
	 * setProgressPosition.
	 */
	public ProgressImageThread(PluginMain parent) {
		super();
		this.parent = parent;
		this.window = parent.getWindow();
	}

	public ProgressImageThread(PluginMain parent, JSObject window) {
		super();
		this.parent = parent;
		this.window = window;
	}

	public boolean isSleep() {
		return isSleep;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	/**
	 * Centers the progress dialog over the browser window; keeps the previous
	 * position if the window geometry cannot be read.
	 */
	private void setProgressPosition() {
		// Saved so that, if any read below fails, the old position is restored and the dialog
		// stays where it was.
		int tempPositionX = positionX;
		int tempPositionY = positionY;
		try {
			int docWidth = 0;
			int docHeight = 0;
			int Top = 0;
			int Left = 0;
			// The userBrowser code decides which window members give size and screen offset and
			// which wrapper type they arrive as; a cast to the wrong type throws and lands in the
			// outer catch.
			if (PluginMain.userBrowser == 1) {
				try {
					docWidth = ((Integer) this.window.getMember("outerWidth")).intValue();
					docHeight = ((Integer) this.window.getMember("outerHeight")).intValue();
					Top = ((Integer) this.window.getMember("screenY")).intValue();
					Left = ((Integer) this.window.getMember("screenX")).intValue();
				} catch (Exception e2) {
					JSObject doc = null;
					JSObject window = null;
					try {
						window = (JSObject) this.window.getMember("top");
						doc = (JSObject) window.getMember("document");
					} catch (Exception e2_2) {
						window = this.window;
						doc = (JSObject) window.getMember("document");
					}

					JSObject doc2 = (JSObject) doc.getMember("documentElement");
					docWidth = ((Integer) doc2.getMember("offsetWidth")).intValue();
					docHeight = ((Integer) doc2.getMember("offsetHeight")).intValue();

					Left = ((Integer) window.getMember("screenLeft")).intValue();
					Top = ((Integer) window.getMember("screenTop")).intValue();
				}
			} else if (PluginMain.userBrowser == 4) {
				// For codes 4 and 8 the members arrive as Double and each is rounded to the
				// nearest whole pixel, e.g. 1023.6 becomes 1024.
				Double dW = ((Double) window.getMember("outerWidth"));
				Long aW = Long.valueOf(Math.round(dW.doubleValue()));
				docWidth = Integer.parseInt(String.valueOf(aW));

				Double dH = ((Double) window.getMember("outerHeight"));
				Long aH = Long.valueOf(Math.round(dH.doubleValue()));
				docHeight = Integer.parseInt(String.valueOf(aH));

				Double dT = ((Double) window.getMember("screenTop"));
				Long aT = Long.valueOf(Math.round(dT.doubleValue()));
				Top = Integer.parseInt(String.valueOf(aT));

				Double dL = ((Double) window.getMember("screenLeft"));
				Long aL = Long.valueOf(Math.round(dL.doubleValue()));
				Left = Integer.parseInt(String.valueOf(aL));
			} else if (PluginMain.userBrowser == 8) {
				Double dW = ((Double) window.getMember("outerWidth"));
				Long aW = Long.valueOf(Math.round(dW.doubleValue()));
				docWidth = Integer.parseInt(String.valueOf(aW));

				Double dH = ((Double) window.getMember("outerHeight"));
				Long aH = Long.valueOf(Math.round(dH.doubleValue()));
				docHeight = Integer.parseInt(String.valueOf(aH));

				Double dT = ((Double) window.getMember("screenTop"));
				Long aT = Long.valueOf(Math.round(dT.doubleValue()));
				Top = Integer.parseInt(String.valueOf(aT));

				Double dL = ((Double) window.getMember("screenLeft"));
				Long aL = Long.valueOf(Math.round(dL.doubleValue()));
				Left = Integer.parseInt(String.valueOf(aL));
			} else if (PluginMain.userBrowser == 22) {
				docWidth = ((Integer) this.window.getMember("outerWidth")).intValue();
				docHeight = ((Integer) this.window.getMember("outerHeight")).intValue();
				Top = ((Integer) this.window.getMember("screenTop")).intValue();
				Left = ((Integer) this.window.getMember("screenLeft")).intValue();
			} else {
				docWidth = ((Integer) this.window.getMember("outerWidth")).intValue();
				docHeight = ((Integer) this.window.getMember("outerHeight")).intValue();
				Top = ((Integer) this.window.getMember("screenY")).intValue();
				Left = ((Integer) this.window.getMember("screenX")).intValue();
			}

			// Centers the dialog in the window rectangle: with Left 100, docWidth 1000 and a
			// 200-pixel-wide dialog, positionX = 100 + (500 - 100) = 500.
			this.positionX = Left + (docWidth / 2 - this.imgDialog.getWidth() / 2);
			this.positionY = Top + (docHeight / 2 - this.imgDialog.getHeight() / 2);

		} catch (Exception e) {
			PluginLogger.warn("::setProgressPosition Exception");
			this.positionX = tempPositionX;
			this.positionY = tempPositionY;
		}

	}

	/**
	 * Create new Progress Dialog(JDialog) instance
	 */
	private void createImageDialog() {
		// Built inside doPrivileged, which runs the block with this class's own permissions
		// instead of those of its callers.
		PrivilegedAction<Boolean> action = new PrivilegedAction<Boolean>() {
			public Boolean run() {
				JFrame parent = new JFrame();
				imgDialog = new JDialog(parent);
				imgDialog.setUndecorated(true);
				imagePan = new JLabel();
				imgDialog.add(imagePan);
				parent.setFocusable(false);
				parent.setFocusableWindowState(false);
				// Neither the dialog nor its hidden owner frame can take focus, so showing the
				// image does not take keyboard input from the page.
				imgDialog.setFocusable(false);
				imgDialog.setFocusableWindowState(false);
				imgDialog.setAlwaysOnTop(true);
				return true;
			}
		};
		try {
			AccessController.doPrivileged(action);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
	}

	/**
	 * Clear ProgressDialog instance
	 */
	private void clearImageDialog() {
		// Needs createImageDialog to have run first; disposes the hidden owner frame as well as
		// the dialog and drops both references.
		this.imgDialog.getOwner().dispose();
		this.imgDialog.dispose();
		this.imagePan = null;
		this.imgDialog = null;
	}

	/**
	 * Synchronized on the class, so concurrent callers asking for the same uncached URL wait for
	 * one download instead of fetching it twice; a cached icon returns with no network access.
	 */
	static synchronized ImageIcon getCachedImage(final String url) {
		ImageIcon image = null;
		image = imageCache.get(url);
		if (image != null) {
			return image;
		}
		PrivilegedAction<ImageIcon> action = new PrivilegedAction<ImageIcon>() {
			public ImageIcon run() {
				return cachImage(url);
			}
		};
		try {
			image = AccessController.doPrivileged(action);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
		return image;
	}

	/**
	 * Reads the whole resource into memory in 128-byte chunks, builds the icon from those bytes
	 * and stores it in the cache; the stream is released in every case, and bad URLs or I/O errors
	 * are logged and rethrown as TortadorPluginException. Calling it directly skips the cache
	 * lookup and always downloads.
	 */
	static ImageIcon cachImage(String url) {
		ImageIcon image = null;
		try {
			URL u = new URL(url);
			InputStream inputStream = null;
			byte[] buf = null;
			try {
				URLConnection con = u.openConnection();
				con.setUseCaches(true);
				inputStream = con.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[128];
				int l;
				while ((l = inputStream.read(b)) > -1) {
					baos.write(b, 0, l);
				}
				buf = baos.toByteArray();
			} finally {
				Util.release(inputStream);
			}
			image = new ImageIcon(buf);
			imageCache.put(url, image);
		} catch (MalformedURLException ex) {
			PluginLogger.error(ex);
			throw new TortadorPluginException(ex);
		} catch (IOException ex) {
			PluginLogger.error(ex);
			throw new TortadorPluginException(ex);
		}
		return image;
	}

	/**
	 * Installs the icon for the current imageURL and sizes the dialog to it, centered on the
	 * screen: a 1920x1080 screen and a 200x100 icon give x = 960 - 100 = 860 and y = 540 - 50 =
	 * 490. The loop later replaces this location, but the size set here is what
	 * setProgressPosition centers.
	 */
	void setNewImage() {
		ImageIcon icon = getCachedImage(imageURL);

		final int iconHeight = icon.getIconHeight();
		final int iconWidth = icon.getIconWidth();

		Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
		final double screenHeight = resolution.getHeight();
		// screenWidth already holds half the screen width, which is why x subtracts only half the
		// icon width from it.
		final int screenWidth = (int) resolution.getWidth() / 2;

		final int heightHalf = (int) screenHeight / 2;
		final int widthHalf = iconWidth / 2;

		final int x = screenWidth - widthHalf;
		final int y = heightHalf - iconHeight / 2;

		this.imagePan.setIcon(icon);
		this.imgDialog.setBounds(x, y, iconWidth, iconHeight);
	}

	/**
	 * Shows or hides the progress dialog according to the show flag until the
	 * thread is stopped, then releases the dialog.
	 */
	public void run() {
		final ProgressImageThread fThis = this;
		createImageDialog();

		boolean imgSetFlag = false;
		boolean imgSetFlagOld = false;
		String imgURLold = "";
		Thread setImageThread = null;

		// Each pass reacts to a change of isShow, re-centers or hides the dialog, then sleeps; the
		// loop ends when isRun turns false or the parent is null.
		while (fThis.isRun) {
			if (fThis.parent == null) {
				this.imgDialog.setVisible(false);
				break;
			}
			try {

				// isShow is read once, so the whole pass acts on one value even if another thread
				// changes it meanwhile.
				imgSetFlag = fThis.isShow;
				if (imgSetFlag != imgSetFlagOld) {
					// Url dose not change no need to change image.
					if (imgSetFlag) {
						// The image is reloaded only when the URL differs from the last one shown;
						// imgURLold starts empty, so the first show with a non-empty URL always
						// loads.
						if (!imgURLold.equals(fThis.imageURL)) {
							this.setNewImage();
							imgURLold = fThis.imageURL;
						}
						// A helper from an earlier show that is still running is interrupted
						// before a new one starts, so only one helper is tracked at a time.
						if (setImageThread != null) {
							if (setImageThread.getState() != Thread.State.TERMINATED) {
								setImageThread.interrupt();
							}
							setImageThread = null;
						}
						setImageThread = new Thread(new DialogVisible());
						setImageThread.start();
					} else {
						// setImageThread cannot be null here, because the first change of the flag
						// is always from false to true, and that change starts a helper.
						if (setImageThread.isAlive()) {
							setImageThread.interrupt();
						}
						this.imgDialog.setVisible(false);
					}
					imgSetFlagOld = imgSetFlag;
				}
				// While shown, every pass re-centers under positionLock so it cannot interleave
				// with DialogVisible, which lets the dialog follow window moves.
				if (imgSetFlagOld) {
					synchronized (positionLock) {
						fThis.setProgressPosition();
						this.imgDialog.setLocation(fThis.positionX, fThis.positionY);
					}
					this.imgDialog.setVisible(true);
				} else {
					this.imgDialog.setVisible(false);
				}
				// Skips the sleep when isShow was false at the start of the pass but is now true,
				// so a fresh show request is handled on the very next pass.
				if (fThis.isRun && (!imgSetFlag && fThis.isShow) == false) {
					try {
						fThis.isSleep = true;
						if (imgSetFlagOld) {
							Thread.sleep(SHOW_SLEEP_TIME);
						} else {
							Thread.sleep(HIDE_SLEEP_TIME);
						}
						fThis.isSleep = false;
					} catch (InterruptedException ie) {
						Thread.interrupted();
					}
				}
			} catch (Throwable t) {
				PluginLogger.error(t);
				Thread.interrupted();
			}
		}
		// Clears a pending interrupt so that the join below is not cut short by it.
		Thread.interrupted();
		// Stops and waits for a helper that may still be showing the dialog, so it cannot make the
		// dialog visible again after it is hidden and disposed.
		if (setImageThread != null && setImageThread.isAlive()) {
			setImageThread.interrupt();
			try {
				setImageThread.join();
			} catch (InterruptedException ie) {
				Thread.interrupted();
			}
		}

		if (imgSetFlagOld || fThis.isShow || imgSetFlag) {
			// 画面を閉じる
			this.imgDialog.setVisible(false);
		}

		// Releases the dialog and its owner frame; this thread cannot show the image again after
		// this.
		clearImageDialog();
	}

	/**
	 * Runs once per show on its own thread: positions the dialog under positionLock, then makes it
	 * visible.
	 */
	class DialogVisible implements Runnable {
		public void run() {
			synchronized (positionLock) {
				setProgressPosition();
				imgDialog.setLocation(positionX, positionY);
			}
			imgDialog.setVisible(true);
		}
	}
}
