import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class Video extends JPanel
{
	private static final long serialVersionUID = 381431764190342132L;
	
	/**
	 * frames and frameTime are parallel lists, so index i holds a frame and how long it stays on
	 * screen in ms. A null frame paints only the white background.
	 */
	public Vector<BufferedImage> frames = new Vector<BufferedImage>();
	public Vector<Integer> frameTime = new Vector<Integer>();
	public int frameID = 0;
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The modulo makes the frames loop. An empty folder leaves size zero, and the division
		// then throws.
		BufferedImage image = frames.get(frameID % frames.size());
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
	
	public synchronized void progressFrame()
	{
		frameID++;
		repaint();
	}
	
	public synchronized void setVideo(File file, boolean whiteFrame)
	{
		frames.clear();
		frameTime.clear();
		// Each clip starts on its first frame, and the frames play in file name order.
		frameID = 0;
		File[] files = file.listFiles();
		Arrays.sort(files);
		
		for (File f : files)
		{
			try
			{
				BufferedImage image = ImageIO.read(f);
				frames.add(image);
				// Each image shows for 166 ms. With whiteFrame, a 666 ms blank follows it, so one
				// image-plus-gap cycle is 832 ms.
				frameTime.add(166);
				if (whiteFrame)
				{
					frames.add(null);
					frameTime.add(666);
				}
			}
			catch (IOException e) {}
		}
	}
	
	public Video(File file, boolean whiteFrame)
	{
		setBackground(Color.WHITE);
		
		setVideo(file, whiteFrame);
		
		// This timer thread never ends and is not stopped when the video changes. It reads
		// frameTime under the lock that setVideo holds while it refills the lists.
		new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						int time;
						synchronized (Video.this)
						{
							time = frameTime.get(frameID % frameTime.size());
						}
						Thread.sleep(time);
					} catch (Exception e) {}
					
					progressFrame();
				}
			}
		}.start();
	}
}
