/*
 * Runs a build of the experiment that has only Phase 1. One test constructs Experiment and finds
 * the re_data file it creates in the working directory. It then answers six stills through the
 * window and checks the written lines and the card shown next. The other test builds a Video
 * straight from generated frame images to check their order, and stop tears down only when a test
 * created an experiment.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Phase-1-only experiment as main builds it, pressing its buttons and reading the results
 * file the run writes.
 */
public class ExperimentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Experiment experiment;
	private File results;

	@After
	public void stop() {
		// videoPlaysFramesInNameOrder never builds an Experiment, so there is no window or file to
		// clean up.
		if (experiment == null) {
			return;
		}
		SwingUtilities.getWindowAncestor(experiment.experiment).dispose();
		if (results != null) {
			results.delete();
		}
	}

	@Test
	public void phase1RunWritesEachStillThenFinishes() throws Exception {
		// The results file is found by comparing matching names before and after construction; the
		// last new match wins.
		List<String> before = resultsFiles();
		experiment = new Experiment();
		for (String name : resultsFiles()) {
			if (!before.contains(name)) {
				results = new File(name);
			}
		}
		assertTrue(results.exists());
		// The first card, child index 0, is shown at start.
		assertSame(experiment.experiment.getComponent(0), showing());
		click("Continue");
		Phase1 phase1 = (Phase1) showing();
		for (int i = 0; i < 6; i++) {
			assertEquals((i + 1) + "/6", phase1.label.getText());
			((JTextArea) find((Container) showing(), JTextArea.class, null)).setText("still " + i);
			click("next");
		}
		
		List<String> lines = Files.readAllLines(results.toPath());
		// One header plus a path line and an answer line for each of six stills: 1 + 6 * 2 = 13.
		assertEquals(13, lines.size());
		assertEquals("--- Phase 1 ---", lines.get(0));
		Map<String, Set<String>> framesOfAction = new HashMap<String, Set<String>>();
		for (int i = 0; i < 6; i++) {
			File still = new File(lines.get(1 + 2 * i));
			// Grouping by parent directory checks that three distinct stills came from each of the
			// two actions.
			framesOfAction.computeIfAbsent(still.getParent(), a -> new HashSet<String>()).add(still.getName());
			assertEquals("still " + i, lines.get(2 + 2 * i));
		}
		assertEquals(new HashSet<String>(Arrays.asList("BlurredNaturalActivities/AABlurStills/action_1",
				"BlurredNaturalActivities/AABlurStills/action_2")), framesOfAction.keySet());
		for (Set<String> frames : framesOfAction.values()) {
			assertEquals(3, frames.size());
		}
		// After the sixth answer, the card at child index 2 is shown.
		assertSame(experiment.experiment.getComponent(2), showing());
	}
	
	@Test
	public void videoPlaysFramesInNameOrder() throws Exception {
		File action = folder.newFolder();
		// Each pixel value equals the index in its file name, and the files are written in
		// shuffled order; one-digit names make name order match numeric order.
		for (int i : new int[] {5, 2, 7, 0, 3, 6, 1, 4}) {
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, i);
			ImageIO.write(image, "png", new File(action, "frame_" + i + ".png"));
		}
		// With true as the second argument, frame i is expected at index 2 * i, so a slot sits
		// between each pair of images.
		Video video = new Video(action, true);
		for (int i = 0; i < 8; i++) {
			assertEquals(i, video.frames.get(2 * i).getRGB(0, 0) & 0xFFFFFF);
		}
	}
	
	private Component showing() {
		for (Component card : experiment.experiment.getComponents()) {
			if (card.isVisible()) {
				return card;
			}
		}
		return null;
	}
	
	private void click(String text) {
		((AbstractButton) find((Container) showing(), AbstractButton.class, text)).doClick();
	}
	
	/**
	 * Depth-first search that returns the first component of the given type, parent before
	 * descendants. A non-null text also requires the button text to match, and the cast means text
	 * may only be passed with a button type.
	 */
	private static Component find(Container container, Class<?> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return c;
			}
			Component inside = c instanceof Container ? find((Container) c, type, text) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
	
	private static List<String> resultsFiles() {
		// Matches re_data, then digits, then .txt in the working directory; the names are relative
		// to that directory.
		return Arrays.asList(new File(".").list((dir, name) -> name.matches("re_data\\d+\\.txt")));
	}
}
