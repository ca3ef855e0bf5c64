/*
 * Shows a shuffled set of still images one at a time and records a typed description for each. The
 * constructor picks three random frames from every subfolder of the stills directory, shuffles the
 * combined list, lays out the image panel above a text box, counter and next button, and then
 * loads the first image. Each press of next runs advance. It appends the file path and the text to
 * the shared writer, moves fileOn on, tells the Experiment to switch cards after the last image,
 * and calls setFile to load the next image.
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

public class Phase1 extends JPanel{
	private static final long serialVersionUID = -8404980095824118116L;

	public Vector<File> files = new Vector<File>();
	public int fileOn = 0;
	public JPanel imagePanel;
	public BufferedImage image = null;
	public JTextArea description;
	public JLabel label;
	public BufferedWriter results;
	public Experiment experiment;
	
	public Phase1(Experiment experiment, BufferedWriter results){
		this.experiment = experiment;
		this.results = results;
		Random rand  = new Random();
		// Each entry of the stills folder is listed as a folder of frames, and each must hold at
		// least three files, because the loop below takes indices 0 to 2.
		for(File action : (new File("BlurredNaturalActivities/AABlurStills")).listFiles()){
			File [] actionFrames = action.listFiles();
			// Fisher-Yates shuffle: position i swaps with a random j in [i, length), so the first
			// three entries end up as a uniform random pick; with 10 frames, for example, i=0
			// draws j from 0 to 9.
			for(int i = 0; i < actionFrames.length; i++){
				int j = i + rand.nextInt(actionFrames.length - i);
				File tmp = actionFrames[i];
				actionFrames[i] = actionFrames[j];
				actionFrames[j] = tmp;
			}
			for(int i = 0; i < 3; i++){
				files.add(actionFrames[i]);
			}
		}
		
		// The same shuffle runs over all the chosen frames, so frames from one folder are mixed in
		// with the others rather than shown together.
		for(int i = 0 ; i < files.size(); i++){
			int j = i + rand.nextInt(files.size() - i);
			File tmp = files.get(i);
			files.set(i, files.get(j));
			files.set(j, tmp);
		}
		
		imagePanel = new JPanel() {
			private static final long serialVersionUID = -8558818578732128405L;

			public void paintComponent(Graphics g){
				super.paintComponent(g);
				// image is null while the next file is being read, or if that read failed, and
				// then only the red background shows; otherwise the image is drawn at its own size
				// from the top-left corner.
				if(image != null){
					g.drawImage(image, 0, 0, this);
				}
			}
		};
		imagePanel.setBackground(Color.RED);
		
		JButton next = new JButton("next");
		next.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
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
	
	public void advance(){
		try {
			// The header is written once, before the first answer; a failure while writing it is
			// ignored, while a failure on the answer lines is rethrown.
			if(fileOn == 0){
				try{
					results.write("--- Phase 1 ---\n");
					results.flush();
				}catch(IOException e) {
					
				}
			}
			
			// Each answer takes two lines, the file path and then the text as typed; text that
			// contains newlines spans more lines.
			results.write(files.get(fileOn) + "\n");
			results.write(description.getText() + "\n");
			results.flush();
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		
		fileOn++;
		// After the last image, fileOn equals files.size(), so setFile below loads nothing and the
		// last image stays in place while the card changes.
		if (fileOn >= files.size()) experiment.advancePhase();
		setFile();
	}
	
	public void setFile(){
		try {
			// The old image is cleared before the read, so an image that cannot be read leaves a
			// blank panel under its own counter; the repaint runs once this returns.
			if (fileOn < files.size()) {
				image = null;
				imagePanel.repaint();
				description.setText("");
				label.setText((fileOn + 1) + "/" + files.size());
				image = ImageIO.read(files.get(fileOn));
			}
		}catch(IOException e) {
			
		}
		
	}
	
}
