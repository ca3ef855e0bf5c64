/*
 * Plays a looping clip for each subfolder of the stills directory, in shuffled order, and records
 * a typed description of each. The flag chosen by Experiment decides whether the Video panel
 * inserts blank frames between images, and it also picks the section header written to the shared
 * writer. The next button calls advance, which logs the folder path and the text, moves to the
 * next folder, and hands control back to the experiment after the last one. setFile then swaps the
 * clip in the Video panel and clears the text box.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class Phase2 extends JPanel
{
	private static final long serialVersionUID = 4009598588537572337L;
	
	public Vector<File> files = new Vector<File>();
	public int fileOn = 0;
	public BufferedWriter w;
	public JTextArea description;
	public Video video;
	public JLabel label;
	public boolean whiteScreen;
	public Experiment experiment;
	
	public Phase2(boolean whiteScreen, Experiment experiment, BufferedWriter w)
	{
		this.whiteScreen = whiteScreen;
		this.experiment = experiment;
		this.w = w;
		
		Random rand = new Random();
		
		File dir = new File("BlurredNaturalActivities/AABlurStills");
		for (File f : dir.listFiles())
		{
			files.add(f);
		}
		
		// This Fisher-Yates shuffle of the folder list gives each run a new order, and each of the
		// two Phase2 panels shuffles its own list.
		for (int i = 0; i < files.size(); i++)
		{
			int j = rand.nextInt(files.size() - i) + i;
			
			File tmp = files.get(i);
			files.set(i, files.get(j));
			files.set(j, tmp);
		}
		
		JButton next = new JButton("next");
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				advance();	
			}
		});
		// The Video is built with the first folder before setFile runs, and setFile then loads
		// that same folder again.
		video = new Video(files.get(fileOn), whiteScreen);
		
		description = new JTextArea();
		
		label = new JLabel("");
		label.setOpaque(false);
		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBackground(Color.WHITE);
		description.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		bottomPanel.add(description, BorderLayout.CENTER);
		bottomPanel.add(next, BorderLayout.EAST);
		bottomPanel.add(label, BorderLayout.NORTH);
		
		bottomPanel.setPreferredSize(new Dimension(10, 200));
		
		setLayout(new BorderLayout());
		add(video, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		
		setFile();
	}
	
	public void advance()
	{
		try 
		{
			if (fileOn == 0)
			{
				try
				{
					if (whiteScreen)
						w.write("--- Phase 2 white screen ---\n");
					else
						w.write("--- Phase 2 no white screen ---\n");
					w.flush();
				} catch (IOException e) {}
			}
			
			w.write(files.get(fileOn)+"\n");
			w.write(description.getText()+"\n");
			w.flush();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		fileOn++;
		// Once fileOn reaches the folder count, setFile skips its body, so the last clip keeps
		// playing behind the next card.
		if (fileOn >= files.size())
			experiment.advancePhase();
		setFile();
	}
	
	public void setFile()
	{
		if (fileOn < files.size())
		{
			video.setVideo(files.get(fileOn), whiteScreen);
			description.setText("");
			
			label.setText((fileOn+1) + "/" + files.size());
		}
	}
}
