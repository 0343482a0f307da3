/*
 * Tests the progress dialog and sub-plug-ins through page scripts. progressImage shows and hides
 * the dialog with images read relative to the resource URL and checks that it is centred on the
 * applet's window; progress polls the open windows because the dialog appears and goes after the
 * call returns. subPlugins creates a sub-plug-in, calls page functions through it, loads a model
 * into it and removes it, while the page's jsExcuter logs each call it routes.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The progress image (setProgressImg, setResourceUrl, progressAction) and sub-plug-ins, whose page
 * callbacks go through the page's jsExcuter.
 */
public class ProgressAndSubPluginTest extends PageTest {
	/** Bounds of the shown progress dialog (an undecorated dialog), or null once none shows. */
	private static Rectangle progress(boolean shown) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 s), until an undecorated, showing JDialog is
		// present or absent as asked; on timeout it returns null, which a caller waiting for a
		// shown dialog then fails on.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			Rectangle r = null;
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && ((JDialog) w).isUndecorated() && w.isShowing())
					r = w.getBounds();
			// (r != null) == shown serves both waits: a found dialog when one is expected, none
			// when it should be gone.
			if ((r != null) == shown)
				return r;
		}
		return null;
	}

	private void image(String name, int width, int height) throws Exception {
		File f = new File(folder.getRoot(), name);
		f.getParentFile().mkdirs();
		// A blank PNG of the given size; only its dimensions matter, since the dialog takes the
		// image's size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
	}

	@Test
	public void progressImage() throws Exception {
		image("img/wait.png", 40, 20);
		image("img/small.png", 30, 10);
		// the dialog shows once the page's script is done, as the thread reads the window's geometry
		run("plugin.setResourceUrl('/img'); plugin.setProgressImg('wait.png'); plugin.progressAction(true, null);");
		Rectangle r = progress(true), frame = SwingUtilities.getWindowAncestor(browser().getApplet()).getBounds();
		// Centred on the window: with the 40x20 image the corner sits 20 left of and 10 above the
		// window's centre.
		assertEquals(new Rectangle(frame.x + frame.width / 2 - 20, frame.y + frame.height / 2 - 10, 40, 20), r);
		eval("plugin.progressAction(false, null)");
		assertEquals(null, progress(false));
		// A full URL as resource base and an image passed to progressAction itself; width 30 shows
		// that small.png replaced wait.png.
		eval("plugin.setResourceUrl('" + url("img") + "'); plugin.progressAction(true, 'small.png')");
		assertEquals(30, progress(true).width);
		eval("plugin.progressAction(false, null)");
		assertEquals(null, progress(false));
	}

	@Test
	public void subPlugins() throws Exception {
		file("m.xml", "<xr:model xmlns:xr='http://www.tortador.org/tortador' xmlns:xf='http://www.w3.org/2002/xforms'"
				+ " xmlns:ev='http://www.w3.org/2001/xml-events' defaultinstance='a'><xf:instance id='a'><root><item>pear ü</item></root></xf:instance>"
				+ "<xr:submission id='s' action='echo' req-protocol='XML' res-protocol='XML'><ev:listener event='onsubmitdone' handler='subDone()'/>"
				+ "<xr:request-ref instanceid='a' ref='/root'/><xr:response-ref instanceid='a' ref='/root'/></xr:submission></xr:model>");
		// A second createPlugin with the same id returns the existing sub-plug-in, so 'other' and
		// null are ignored and the referer stays ref1. callJSFunction sends a bare name as
		// 'answer()' and text with arguments unchanged, both through jsExcuter with the
		// sub-plug-in's id. The main plug-in's instance list stays null because the model went
		// into the sub-plug-in only, and after removePlugin getPlugin throws.
		assertEquals("true true false true ref1\njsExcuter sub1 answer()\njsExcuter sub1 answer('a', \"b\")\n42 42\njsExcuter sub1 subDone()\nsub done pear ü\n1 null\nremoved", run(
				"function jsExcuter(id, code) { print('jsExcuter ' + id + ' ' + code); return eval(code); }\nfunction answer() { return 42; }\n"
						+ "function subDone() { print('sub done ' + decodeURIComponent(sp.getInstance('a').getValue('/root/item'))); }\n"
						+ "var sp = plugin.createPlugin('sub1', 'ref1', plugin.getWindow());\n"
						+ "print(plugin.createPlugin('sub1', 'other', null) === sp, plugin.getPlugin('sub1') === sp, sp.isPluginMain(), sp.getMainPlugin() === plugin, sp.getReferer());\n"
						+ "print(sp.callJSFunction('answer'), sp.callJSFunction('answer(\\'a\\', \"b\")'));\n"
						// a sub-plug-in loads by URL against the main page's base
						+ "sp.loadURL('m.xml', 0); print(sp.getSubmission('s').send(), plugin.getInstanceIDListStr());\n"
						+ "plugin.removePlugin('sub1'); try { plugin.getPlugin('sub1'); print('still there'); } catch (e) { print('removed'); }"));
	}
}
