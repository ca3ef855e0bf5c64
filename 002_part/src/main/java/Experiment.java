/*
 * Builds a Swing window that walks a participant through a fixed sequence of screens held in a
 * CardLayout, and writes their answers to a timestamped text file. The constructor opens the
 * writer, then adds an instruction card, a Phase1 card and a closing card under the names listed
 * in phases, and shows the first one. Each card moves on by calling advancePhase, which steps the
 * shared phase index and shows the card named at that index. The Phase1 panel gets this object and
 * the writer, so it can record answers and call back when its images run out.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class Experiment {
	public static final String PHASE_1_DESCRIBE = "PHASE_1_DESCRIBE";
	public static final String PHASE_1 = "PHASE_1";
	public static final String PHASE_2_DESCRIBE = "PHASE_2_DESCRIBE";
	public static final String PHASE_2 = "PHASE_2";
	public static final String PHASE_3_DESCRIBE = "PHASE_3_DESCRIBE";
	public static final String PHASE_3 = "PHASE_3";
	public static final String PHASE_4_DESCRIBE = "PHASE_4_DESCRIBE";
	public static final String PHASE_4 = "PHASE_4";
	public static final String FINISH = "FINISH";
	
	public static final String FIRST_PHASE = PHASE_1_DESCRIBE;
	
	public static void main(String [] args){
		new Experiment();
	}
	
	public CardLayout layout;
	public JPanel experiment;
	/**
	 * The order here is the order in which the cards appear, and each name must match a card added
	 * in the constructor.
	 */
	public String [] phases = new String [] {PHASE_1_DESCRIBE, PHASE_1, FINISH};
	/**
	 * Index into phases of the card on screen; it starts at 0 to match FIRST_PHASE.
	 */
	public int phase = 0;
	
	public Experiment(){
		layout = new CardLayout();
		experiment = new JPanel(layout);
		
		// Everything below needs the writer, so if the results file cannot be opened no frame is
		// created and the error is rethrown.
		try {
			// The millisecond timestamp in the name gives each run its own file in the working
			// directory.
			File file = new File("re_data" + System.currentTimeMillis() + ".txt");
			
			// The constructor does not close this writer; Phase1 flushes it after each answer so
			// the text reaches the file.
			BufferedWriter w = new BufferedWriter(new FileWriter(file));
			
			JPanel phase1Describe = describePhase("For each image, type in a description of what you think is happening in that image. Then select the next button.");
			experiment.add(phase1Describe, PHASE_1_DESCRIBE);
			
			Phase1 phase1Experiment = new Phase1(this, w);
			experiment.add(phase1Experiment, PHASE_1);
			
			JPanel finishPhase = describePhase("finished");
			experiment.add(finishPhase, FINISH);

			layout.show(experiment, FIRST_PHASE);
			
			JFrame frame = new JFrame();
			frame.setSize(726, 708);
			frame.add(experiment);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setResizable(false);
			frame.setVisible(true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Builds an instruction card: read-only wrapped text fills the panel, and a Continue button
	 * below it advances to the next card.
	 */
	public JPanel describePhase(String description) {
		JPanel describe = new JPanel(new BorderLayout());
		
		JTextArea describeText = new JTextArea(description);
		describeText.setEditable(false);
		describeText.setLineWrap(true);
		describeText.setWrapStyleWord(true);
		describeText.setFont(new Font("Times New Roman", Font.PLAIN, 20));
		describe.add(describeText, BorderLayout.CENTER);
		
		JButton continueButton = new JButton("Continue");
		continueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				advancePhase();
			}
		});
		describe.add(continueButton, BorderLayout.SOUTH);	
		
		return describe;
	}
	
	public void advancePhase() {
		phase++;
		// Past the last entry (FINISH at index 2) the index keeps growing but no card is shown, so
		// the last card stays on screen.
		if (phase < phases.length) {
			layout.show(experiment, phases[phase]);
		}
	}
}
