/*
 * Shows a shuffled set of still images one at a time and records the participant's typed
 * description of each. The constructor takes three randomly chosen frames from every subfolder of
 * the stills directory, shuffles the combined list, builds the image area and text box, and loads
 * the first image through setFile. Each press of next calls advance, which appends the file path
 * and the text to the shared writer and moves to the next image. After the last image it asks the
 * experiment to show the next card.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class Phase1 extends JPanel
{
	private static final long serialVersionUID = -8404980095824118116L;
	
	public Vector<File> files = new Vector<File>();
	public int fileOn = 0;
	public JPanel imagePanel;
	public BufferedImage image = null;
	public JTextArea description;
	public JLabel label;
	public BufferedWriter results;
	public Experiment experiment;
	
	public Phase1(Experiment experiment, BufferedWriter results)
	{
		this.experiment = experiment;
		this.results = results;
		Random rand = new Random();
		
		File dir = new File("BlurredNaturalActivities/AABlurStills");
		for (File action : dir.listFiles())
		{
			File[] actionFrames = action.listFiles();
			// This is a Fisher-Yates shuffle: each position k swaps with a random position from k
			// to the end. With 5 frames, k=0 picks from 0..4, k=1 picks from 1..4, and so on.
			for (int k = 0; k < actionFrames.length; k++)
			{
				int j = rand.nextInt(actionFrames.length - k) + k;
				
				File tmp = actionFrames[k];
				actionFrames[k] = actionFrames[j];
				actionFrames[j] = tmp;
			}
			
			// Keeps the first three frames after the shuffle, so every subfolder must hold at
			// least three frames.
			for (int k = 0; k < 3; k++)
			{
				files.add(actionFrames[k]);
			}
		}
		
		// The same shuffle runs over the whole list, so stills from one folder end up mixed among
		// the others.
		for (int i = 0; i < files.size(); i++)
		{
			int j = rand.nextInt(files.size() - i) + i;
			
			File tmp = files.get(i);
			files.set(i, files.get(j));
			files.set(j, tmp);
		}
		
		imagePanel = new JPanel()
		{
			private static final long serialVersionUID = -8558818578732128405L;

			public void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				if (image != null)
					g.drawImage(image, 0, 0, this);
			}
		};
		imagePanel.setBackground(Color.RED);
		
		JButton next = new JButton("next");
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				advance();
			}
		});
		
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
		add(imagePanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		
		setFile();
	}
	
	public void advance()
	{
		try 
		{
			// The section header is written only before the first entry. A failure while writing
			// it is ignored, unlike the entry writes below.
			if (fileOn == 0)
			{
				try 
				{
					results.write("--- Phase 1 ---\n");
					results.flush();
				} 
				catch (IOException e) {}
			}
			
			results.write(files.get(fileOn)+"\n");
			results.write(description.getText()+"\n");
			results.flush();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		// After the last entry, fileOn equals files.size(), so setFile changes nothing and this
		// panel keeps its last image while the next card is shown.
		fileOn++;
		if (fileOn >= files.size())
			experiment.advancePhase();
		setFile();
	}
	
	public void setFile()
	{
		try 
		{
			if (fileOn < files.size())
			{
				// The old image is cleared before the read, so a still that cannot be read leaves a
				// blank panel under its own counter; the repaint runs once this returns.
				image = null;
				imagePanel.repaint();
				description.setText("");
				
				// The counter is one-based, for example "1/12" for the first of twelve stills.
				label.setText((fileOn+1) + "/" + files.size());
				image = ImageIO.read(files.get(fileOn));
			}
		} 
		catch (IOException e) {}
	}
}
