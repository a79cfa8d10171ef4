/*
 * Shows a black full-screen page with a title, a wrapped paragraph and slots, with both chosen by
 * mode. Soft-key commands are turned into event 500. Value 100 pops a slot from the game and
 * requests that screen. Value -5 does one of two things. In mode 3 it gathers the indices of
 * cached images, thins them and hands them to screen 11. In any other mode it stops the music and
 * quits.
 */
package unnamed;

import game.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SlotScreen extends BaseScreen {

	public int mode;
	public Vector messageLines;
	public String title;
	public int pageIndex = 0;

	public SlotScreen(GameWorld world, int mode) {
		super(world);
		this.mode = mode;
	}

	@Override
	public void tick(int delta) {
		super.tick(delta);
		if (this.paused) {
			return;
		}
	}

	public void draw(Painter g, boolean show) {
		if (this.paused) {
			return;
		}
		this.clearScreen(g, new Rect(0, 0, screenWidth, screenHeight));
		this.drawFooter(g, true);
		this.game.loadFont(0xFFFFFF)
				.drawText(g, title, screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
		this.game.loadFont(0xFFFFFF).drawLines(g, messageLines, screenWidth / 2 + 6, 40, 10,
				Graphics.TOP | Graphics.HCENTER);

		drawSlots(g, true);
	}

	public void show() {

		// A set skipNextShow suppresses one show and clears itself, so the slots are not rebuilt
		// that time.
		if (!skipNextShow) {
			super.show();
			this.setSlots(5, 4);
		} else {
			skipNextShow = false;
		}
	}

	public void exit() {
		if (!skipNextShow) {
			super.exit();
		}
	}

	public void onCommand(int id) {
		super.onCommand(id);
		// The two key codes are turned into the values onEvent tests: -6 becomes 100 (confirm
		// slot) and -7 becomes -5.
		if (id == -6) {
			id = 100;
		} else if (id == -7) {
			id = -5;
		}
		onEvent(500, id, null);
	}

	@Override
	public void onEvent(int eventId, int param, Object param2) {

		// Once closing is set, later events are ignored, so a repeated press cannot request a
		// second screen.
		if (this.closing || this.skipNextShow) {
			return;
		}
		int key;
		switch (eventId) {
			case 500:
				if (param == 100) {
					key = this.game.popSlot();

					if (key != -1) {
						requestScreen(key);

						closing = true;
					}
				} else if (param == -5) {
					if (mode == 3) {
						closing = true;
						Vector imageNames = new Vector();

						for (int i = 0; i < Resources.imageCount; i++) {
							if (Resources.imageCache[i] != null) {
								imageNames.addElement(new Integer(i));
							}
						}

						// thin out the collected indices, walking back from the end
						int step = 3;
						// Removing the higher position first keeps the lower one valid. With seven
						// entries, i=2 drops positions 6 and 5, then i=1 drops 3 and 2, leaving
						// entries 0, 1 and 4.
						for (int i = (imageNames.size() - 1) / step; i > 0; i--) {
							imageNames.removeElementAt(i * step);

							imageNames.removeElementAt((i * step) - 1);
						}

						((LoadingScreen) ScreenManager.screens[11]).pendingB =
								imageNames;
						((LoadingScreen) ScreenManager.screens[11]).queueClass(9);
						// The index list and class are queued on screen 11 before it is requested,
						// and its phase is set after.
						requestScreen(11);
						((LoadingScreen) ScreenManager.screens[11]).setPhase(1);

					} else {
						super.stopMusic();
						GameMidlet.instance.quit();

					}
				}
				break;
		}
	}

	public void clearScreen(Painter p, Rect b) {

		p.setColor(0);
		p.fillScreen();
	}

	public void onShow() {
		if (this.mode == 3) {
			title = Strings.labels[6];
		} else {
			title = Strings.labels[4];
		}
		if (this.mode == 3) {
			this.messageLines =
					this.game.loadFont(0xFFFFFF).wrapText(Strings.paragraphs[1], BaseScreen.screenWidth);
		} else {
			this.messageLines =
					this.game.loadFont(0xFFFFFF).wrapText(Strings.paragraphs[0], BaseScreen.screenWidth);
		}
	}

	public void onHide() {

	}

	public void refresh() {
		if (this.mode == 3) {
			((ScreenManager) GameWorld.screen).exitStackedScreens();

			int leftButton = 2;
			// In mode 3, slot 2 is pushed when the game can continue and slot 1 otherwise; a later
			// confirm pops it.
			if (this.game.canContinue()) {
				this.game.pushSlot(leftButton);
			} else {
				this.game.pushSlot(1);
			}
		}
	}
}
