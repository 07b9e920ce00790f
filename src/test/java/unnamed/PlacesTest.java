package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The bag's "+": ten more places, bought for gold on the prompt it opens and used from there. */
public class PlacesTest {

	@Test
	public void boughtPlacesWidenTheBag() throws Exception {
		HomeStart.start();
		int places = GameScreen.heroes[0].stats[81];
		int gold = GameScreen.parseIntOrZero(GameScreen.heroes[0].texts[0]);
		HomeStart.tap(80, 421, 58, 58);
		HomeStart.tap(115, 368, 85, 37);
		UiNode prompt = HomeMenusTest.bag().pageChildren[0];
		assertEquals(112, prompt.typeId);
		assertEquals(830121, prompt.screenId);
		HomeStart.tap(65, 340, 65, 45);
		HomeStart.tap(208, 355, 75, 50);
		assertEquals(gold - 100, GameScreen.parseIntOrZero(GameScreen.heroes[0].texts[0]));
		HomeStart.tap(190, 340, 65, 45);
		assertEquals(places + 10, GameScreen.heroes[0].stats[81]);
	}
}
