/*
 * Builds a Swing window that leads a participant through a fixed sequence of screens held in one
 * CardLayout panel: an instruction card before each of four task cards, then a closing card. The
 * task cards are two Phase1 panels and two Phase2 panels, one with blank frames between images and
 * one without. All four panels share this object and one writer to a results file. Each Continue
 * button, and each task panel once its last item is answered, calls advancePhase, which moves the
 * index into phases and shows the matching card. The names passed to add must match the entries of
 * phases for that lookup to work.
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

public class Experiment 
{
	public static final String 
		PHASE_1_DESCRIBE = "PHASE_1_DESCRIBE",
		PHASE_1 = "PHASE_1",
		PHASE_2_DESCRIBE = "PHASE_2_DESCRIBE",
		PHASE_2 = "PHASE_2",
		PHASE_3_DESCRIBE = "PHASE_3_DESCRIBE",
		PHASE_3 = "PHASE_3",
		PHASE_4_DESCRIBE = "PHASE_4_DESCRIBE",
		PHASE_4 = "PHASE_4",
		FINISH = "FINISH";
	/**
	 * The first card shown must equal phases[0], because phase starts at 0 and advancePhase steps
	 * on from there.
	 */
	public static final String FIRST_PHASE = PHASE_1_DESCRIBE;
	
	public CardLayout layout;
	public JPanel experiment;
	
	/**
	 * The order of this array is the order the cards appear, and each entry is a card name
	 * registered in the constructor.
	 */
	public String[] phases = 
		{ 
		PHASE_1_DESCRIBE, PHASE_1, 
		PHASE_2_DESCRIBE, PHASE_2, 
		PHASE_3_DESCRIBE, PHASE_3, 
		PHASE_4_DESCRIBE, PHASE_4,
		FINISH 
		};
	public int phase = 0;
	
	public static void main(String[] args) 
	{
		new Experiment();
	}
	
	public Experiment()
	{
		layout = new CardLayout();
		experiment = new JPanel(layout);
		
		try 
		{
			// The millisecond clock in the name gives each run its own file rather than
			// overwriting an earlier one.
			File file = new File("data"+System.currentTimeMillis()+".txt");
			// The same writer goes to all four task panels, so their sections appear in the file
			// in the order they are answered. It is not closed here, so output depends on the
			// panels' flush calls.
			BufferedWriter w = new BufferedWriter(new FileWriter(file));
			
			experiment.add(
					describePhase("For each image, type in a description of what you think is happening in that image. Then select the next button."),
					PHASE_1_DESCRIBE);
			Phase1 phase1 = new Phase1(this, w);
			experiment.add(phase1, PHASE_1);
			
			experiment.add(describePhase("A repeating series of images will be flashed on the screen seperated by blank screens. Describe the aciton that you think is taking place."), 
					PHASE_2_DESCRIBE);
			Phase2 phase2 = new Phase2(true, this, w);
			experiment.add(phase2, PHASE_2);
			
			
			experiment.add(describePhase("Describe the action that you think is taking place in the repeating video."), 
					PHASE_3_DESCRIBE);
			Phase2 phase3 = new Phase2(false, this, w);
			experiment.add(phase3, PHASE_3);
			
			
			experiment.add(describePhase("For each image, type in a description of what you think is happening in that image. Then select the next button."), 
					PHASE_4_DESCRIBE);
			Phase1 phase4 = new Phase1(this, w);
			experiment.add(phase4, PHASE_4);

			experiment.add(describePhase("finished"), FINISH);


			layout.show(experiment, FIRST_PHASE);
			
			JFrame frame = new JFrame();
			frame.setSize(726, 708);
			frame.add(experiment);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setResizable(false);
			frame.setVisible(true);
		} 
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	public JPanel describePhase(String desc)
	{
		JPanel describe = new JPanel(new BorderLayout());
		JTextArea describeText = new JTextArea(desc);
		describeText.setEditable(false);
		describeText.setLineWrap(true);
		describeText.setWrapStyleWord(true);
		describeText.setFont(new Font("Times New Roman", Font.PLAIN, 20));
		describe.add(describeText, BorderLayout.CENTER);


		JButton continueButton = new JButton("Continue");
		continueButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				advancePhase();
			}
		});
		describe.add(continueButton, BorderLayout.SOUTH);
		
		return describe;
	}

	/**
	 * After FINISH at index 8, further calls only raise phase and change no card.
	 */
	public void advancePhase()
	{
		phase++;
		if (phase < phases.length)
			layout.show(experiment, phases[phase]);
	}
}
