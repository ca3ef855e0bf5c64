/*
 * Plays each clip folder from the stills directory as a looping Video and records a description
 * for each, in the same write-then-advance pattern as Phase1. The constructor lists every entry of
 * the directory, shuffles them, builds the Video on the first, and lays out the counter, text box
 * and next button beneath it. Each press of next writes the folder path and the text to the
 * writer, moves fileOn on, hands control back to the Experiment after the last clip, and calls
 * setFile to load the next clip into the same Video panel. whiteScreen is passed to Video on every
 * load and also picks the section header.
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

public class Phase2 extends JPanel{
	private static final long serialVersionUID = 4009598588537572337L;

	public Vector<File> files = new Vector<File>();
	public int fileOn = 0;
	public BufferedWriter w;
	public JTextArea description;
	public Video video;
	public JLabel label;
	public boolean whiteScreen;
	public Experiment experiment;
	
	public Phase2(boolean whiteScreen, Experiment experiment, BufferedWriter w){
		this.whiteScreen = whiteScreen;
		this.experiment = experiment;
		this.w = w;
		Random rand  = new Random();
		for(File f : (new File("BlurredNaturalActivities/AABlurStills")).listFiles()){
			files.add(f);
		}
		// Fisher-Yates shuffle over whole clip folders, so each folder appears once, in random
		// order.
		for(int i = 0; i < files.size(); i++){
			int j = i + rand.nextInt(files.size() - i);
			File tmp = files.get(i);
			files.set(i, files.get(j));
			files.set(j, tmp);
		}

		JButton next = new JButton("next");
		next.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				advance();
			}
			
		});
		
		// The Video is built before setFile runs, so the first clip is loaded twice, here and
		// again in setFile.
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
	
	public void advance(){
		try{
			// The header is written only before the first answer, with a label chosen by
			// whiteScreen; a failure while writing it is ignored.
			if(fileOn == 0){
				try {
					if(whiteScreen){
						w.write("--- Phase 2 white screen ---\n");
					}else{
						w.write("--- Phase 2 no white screen ---\n");
					}
					w.flush();
				}catch(IOException e) {
					
				}
			}
			w.write(files.get(fileOn) + "\n");
			w.write(description.getText() + "\n");
			w.flush();
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
		fileOn++;
		// Once fileOn reaches files.size(), setFile skips the load, so the last clip keeps playing
		// on this panel while the next card is shown.
		if(fileOn >= files.size()) experiment.advancePhase();
		setFile();
	}
	
	public void setFile(){
		if(fileOn < files.size()){
			video.setVideo(files.get(fileOn), whiteScreen);
			description.setText("");
			label.setText((fileOn + 1) + "/" + files.size());
		}
		
	}
	
}
