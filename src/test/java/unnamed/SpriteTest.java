/*
 * Builds one animation record in the layout readRecord parses, over an 8x4 sheet that is red on
 * its left half and green on its right. It then checks which half a Sprite draws after each
 * update, for a looping and a non-looping action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest {
	/** A record id that the game's /anim.bin leaves free. */
	private static final int ID = 1;
	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00;
	private static Image sheet;

	@BeforeClass
	public static void loadRecord() throws Exception {
		GameStartTest.start();
		// One record as /anim.bin holds it: two 4x4 modules side by side, frame i shows module i,
		// action 0 shows frame 0 for 2 ticks, then frame 1 for 1 tick.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(ID);
		// This is the module count, followed by x, y, width and height for each module. With x = m
		// * 4, module 0 covers the red half and module 1 the green half.
		out.writeShort(2);
		for (int m = 0; m < 2; m++) {
			out.writeShort(m * 4);
			out.writeShort(0);
			out.writeShort(4);
			out.writeShort(4);
		}
		out.write(new byte[] { 2, 1, 1 });
		for (int f = 0; f < 2; f++) {
			out.writeShort(f);
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(0);
		}
		out.write(new byte[] { 1, 2, /* frames */ 0, 1, /* delays */ 2, 1, /* positions */ 0, 0, 0, 0 });
		assertTrue(GameScreen.readRecord(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		int[] pixels = new int[32];
		for (int i = 0; i < 32; i++) {
			// Columns 0 to 3 of each 8-pixel row are red and columns 4 to 7 are green.
			pixels[i] = (i % 8) < 4 ? RED : GREEN;
		}
		sheet = Image.createRGBImage(pixels, 8, 4, false);
	}

	private static int drawn(Sprite sprite) {
		Image target = Image.createImage(4, 4);
		sprite.draw(target.getGraphics(), 0, 0);
		int[] pixel = new int[1];
		target.getRGB(pixel, 0, 1, 1, 1, 1, 1);
		// Setting the alpha byte makes the result compare equal to the opaque RED or GREEN,
		// whatever alpha the target stores.
		return pixel[0] | 0xFF000000;
	}

	@Test
	public void drawsTheActionsFramesInTurnAndEndsWhenItDoesNotLoop() {
		Sprite sprite = new Sprite(ID, ID, 0, sheet, false);
		assertEquals(RED, drawn(sprite));
		sprite.update();
		assertEquals(RED, drawn(sprite));
		// Frame 0 lasts 2 ticks, so this second update moves to frame 1 and green. Frame 1's
		// single tick has not yet passed, so the sprite is not ready.
		sprite.update();
		assertEquals(GREEN, drawn(sprite));
		assertFalse(sprite.ready);
		sprite.update();
		assertTrue(sprite.ready);
		assertEquals(GREEN, drawn(sprite));
	}

	@Test
	public void aLoopingActionStartsAgain() {
		Sprite sprite = new Sprite(ID, ID, 0, sheet, true);
		// Three updates cover the full 2 + 1 ticks, so a looping action is back at frame 0, which
		// is red.
		for (int i = 0; i < 3; i++) {
			sprite.update();
		}
		assertFalse(sprite.ready);
		assertEquals(RED, drawn(sprite));
	}
}
