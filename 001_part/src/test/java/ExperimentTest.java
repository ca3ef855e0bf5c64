/*
 * Drives the experiment's real Swing window through JUnit. Each test builds a fresh Experiment,
 * which opens its window and creates a new data file in the working directory. The test then
 * presses buttons or calls advancePhase, and checks which card is visible and what lines the file
 * holds. A card is found by matching its position in ORDER to its child index in the experiment's
 * container, so ORDER must match the order the cards are added. Video timing and painting are
 * checked by reading and setting its frames, frameTime and frameID fields directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the experiment as main builds it, in its real window, pressing its buttons and reading the
 * results file the run writes.
 */
public class ExperimentTest
{
	/** The cards in the order the experiment is meant to show them, which is the order they are added. */
	private static final String[] ORDER =
		{
		Experiment.PHASE_1_DESCRIBE, Experiment.PHASE_1,
		Experiment.PHASE_2_DESCRIBE, Experiment.PHASE_2,
		Experiment.PHASE_3_DESCRIBE, Experiment.PHASE_3,
		Experiment.PHASE_4_DESCRIBE, Experiment.PHASE_4,
		Experiment.FINISH
		};
	/**
	 * Parent directories the stills and videos are drawn from; every run is expected to use
	 * exactly these two actions, in either order.
	 */
	private static final Set<String> ACTIONS = new HashSet<String>(Arrays.asList(
			"BlurredNaturalActivities/AABlurStills/action_1", "BlurredNaturalActivities/AABlurStills/action_2"));

	/**
	 * Gives a scratch directory for the frame images written by phase2PlaysFramesInNameOrder;
	 * JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Experiment experiment;
	private File results;

	@Before
	public void start()
	{
		// Constructing Experiment creates its results file, so the matching names before and after
		// are compared; if several new names appear, the last one listed is kept.
		List<String> before = resultsFiles();
		experiment = new Experiment();
		for (String name : resultsFiles())
			if (!before.contains(name))
				results = new File(name);
	}

	@After
	public void stop()
	{
		// Closes the window each test opened so windows do not pile up across tests, then removes
		// the data file this test caused.
		SwingUtilities.getWindowAncestor(experiment.experiment).dispose();
		if (results != null)
			results.delete();
	}

	@Test
	public void opensOnFirstCardAndContinueFollowsPhases()
	{
		assertTrue(SwingUtilities.getWindowAncestor(experiment.experiment).isShowing());
		assertTrue(results.exists());
		assertCard(Experiment.PHASE_1_DESCRIBE);
		click("Continue");
		assertCard(Experiment.PHASE_1);
		// From index 2 on, each advancePhase call moves exactly one card along ORDER, ending on
		// FINISH at k = 8.
		for (int k = 2; k < ORDER.length; k++)
		{
			experiment.advancePhase();
			assertCard(ORDER[k]);
		}
		// Two more calls past the last card must leave FINISH showing rather than wrap or fail.
		experiment.advancePhase();
		experiment.advancePhase();
		assertCard(Experiment.FINISH);
	}

	@Test
	public void phase1WritesEachStillAndItsDescription() throws IOException
	{
		click("Continue");
		Phase1 phase1 = (Phase1) showing();
		// The third still (i = 2) gets an empty answer, to check that a blank description is still
		// written as its own line.
		for (int i = 0; i < 6; i++)
		{
			assertEquals((i + 1) + "/6", phase1.label.getText());
			answer(i == 2 ? "" : "still " + i);
		}
		List<String> lines = lines();
		// One header plus a path line and an answer line per still: 1 + 6 * 2 = 13.
		assertEquals(13, lines.size());
		assertEquals("--- Phase 1 ---", lines.get(0));
		Map<String, Set<String>> framesOfAction = new HashMap<String, Set<String>>();
		for (int i = 0; i < 6; i++)
		{
			File still = new File(lines.get(1 + 2 * i));
			assertTrue(still.isFile());
			// Grouping paths by parent directory shows that three distinct frames were drawn from
			// each of the two actions.
			framesOfAction.computeIfAbsent(still.getParent(), a -> new HashSet<String>()).add(still.getName());
			assertEquals(i == 2 ? "" : "still " + i, lines.get(2 + 2 * i));
		}
		assertEquals(ACTIONS, framesOfAction.keySet());
		for (Set<String> frames : framesOfAction.values())
			assertEquals(3, frames.size());
		assertCard(Experiment.PHASE_2_DESCRIBE);
	}

	@Test
	public void phase2FlashesEachActionWithBlankScreens() throws IOException
	{
		advanceTo(Experiment.PHASE_2);
		Video video = ((Phase2) showing()).video;
		assertFrames(video, 2);
		// A first paint warms up drawing, so the checks below run well inside one tick of the
		// video's own timer thread, which also advances frameID.
		pixel(video);
		// Index 7 is odd, so it holds a blank frame, which paints white; the next frame paints mid
		// grey, 0x808080.
		video.frameID = 7;
		assertEquals(0xFFFFFF, pixel(video));
		video.progressFrame();
		assertEquals(0x808080, pixel(video));

		answerActions("--- Phase 2 white screen ---");
		assertCard(Experiment.PHASE_3_DESCRIBE);
	}

	@Test
	public void phase3PlaysEachActionAsVideo() throws IOException
	{
		advanceTo(Experiment.PHASE_3);
		// Phase 3 shows the same Phase2 card type, but with step 1 it has no blank frames.
		assertFrames(((Phase2) showing()).video, 1);
		answerActions("--- Phase 2 no white screen ---");
		assertCard(Experiment.PHASE_4_DESCRIBE);
	}

	@Test
	public void phase2PlaysFramesInNameOrder() throws IOException
	{
		File action = folder.newFolder();
		// Each 1x1 PNG stores its own index as its pixel value, and the files are written in
		// shuffled order; the names have one digit, so name order equals numeric order.
		for (int i : new int[] { 5, 2, 7, 0, 3, 6, 1, 4 })
		{
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, i);
			ImageIO.write(image, "png", new File(action, "frame_" + i + ".png"));
		}
		advanceTo(Experiment.PHASE_2);
		Video video = ((Phase2) showing()).video;
		video.setVideo(action, true);
		for (int i = 0; i < 8; i++)
			assertEquals(i, video.frames.get(2 * i).getRGB(0, 0) & 0xFFFFFF);
	}

	@Test
	public void wholeRunWritesEveryPhaseAndFinishes() throws IOException
	{
		// Answers needed per phase: six stills, two actions with blanks, two without, then six
		// stills again for phase 4.
		int[] answers = { 6, 2, 2, 6 };
		for (int count : answers)
		{
			click("Continue");
			for (int i = 0; i < count; i++)
				answer("seen " + i);
		}
		assertCard(Experiment.FINISH);
		List<String> lines = lines();
		List<String> headers = new ArrayList<String>();
		for (String line : lines)
			if (line.startsWith("---"))
				headers.add(line);
		assertEquals(Arrays.asList("--- Phase 1 ---", "--- Phase 2 white screen ---",
				"--- Phase 2 no white screen ---", "--- Phase 1 ---"), headers);
		// Four headers plus a path line and an answer line for each of the 6 + 2 + 2 + 6 = 16
		// items.
		assertEquals(4 + 2 * 16, lines.size());
	}

	/**
	 * Answers both actions of a video phase, then checks that the file holds the header followed
	 * by an action path and its answer, twice; the two paths may come in either order but must be
	 * the two in ACTIONS.
	 */
	private void answerActions(String header) throws IOException
	{
		answer("first");
		answer("second");
		List<String> lines = lines();
		assertEquals(Arrays.asList(header, "first", "second"), Arrays.asList(lines.get(0), lines.get(2), lines.get(4)));
		assertEquals(ACTIONS, new HashSet<String>(Arrays.asList(lines.get(1), lines.get(3))));
		assertEquals(5, lines.size());
	}

	/** Four images of 166 ms, each followed by a 666 ms blank when step is 2. */
	private static void assertFrames(Video video, int step)
	{
		assertEquals(4 * step, video.frames.size());
		for (int i = 0; i < video.frames.size(); i++)
		{
			assertEquals(i % step == 1, video.frames.get(i) == null);
			assertEquals(i % step == 0 ? 166 : 666, (int) video.frameTime.get(i));
		}
	}

	private void advanceTo(String card)
	{
		// phase indexes ORDER directly, so this walks forward one card at a time until the wanted
		// card is current.
		while (!ORDER[experiment.phase].equals(card))
			experiment.advancePhase();
		assertCard(card);
	}

	private static int pixel(Video video)
	{
		// Painting into a 1x1 image reads back only the colour of the top-left pixel; the mask
		// removes the alpha byte.
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		video.paintComponent(image.getGraphics());
		return image.getRGB(0, 0) & 0xFFFFFF;
	}

	private void assertCard(String card)
	{
		// A card's position in ORDER is used as its child index in the container, which holds only
		// because the cards are added in that order.
		assertSame(experiment.experiment.getComponent(Arrays.asList(ORDER).indexOf(card)), showing());
	}

	private Component showing()
	{
		// Only the current card is expected to be visible, so the first visible child is taken, or
		// null if there is none.
		for (Component card : experiment.experiment.getComponents())
			if (card.isVisible())
				return card;
		return null;
	}

	/**
	 * Fills the first text area found in the shown card, then submits it with the next button.
	 */
	private void answer(String text)
	{
		((JTextArea) find((Container) showing(), JTextArea.class, null)).setText(text);
		click("next");
	}

	private void click(String text)
	{
		((AbstractButton) find((Container) showing(), AbstractButton.class, text)).doClick();
	}

	/**
	 * Depth-first search that returns the first component of the given type, checking each child
	 * before that child's descendants. A non-null text also requires the button text to match, and
	 * the cast means text may only be passed with a button type.
	 */
	private static Component find(Container container, Class<?> type, String text)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return c;
			Component inside = c instanceof Container ? find((Container) c, type, text) : null;
			if (inside != null)
				return inside;
		}
		return null;
	}

	private List<String> lines() throws IOException
	{
		return Files.readAllLines(results.toPath());
	}

	/**
	 * Lists bare names in the working directory that match data, then digits, then .txt; new
	 * File(name) later resolves each one against that same directory.
	 */
	private static List<String> resultsFiles()
	{
		return Arrays.asList(new File(".").list((dir, name) -> name.matches("data\\d+\\.txt")));
	}
}
