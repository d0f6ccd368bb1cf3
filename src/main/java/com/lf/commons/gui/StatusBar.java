package com.lf.commons.gui;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.message.MessageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A status bar that shows one message at a time and runs periodic tasks.
 */
public class StatusBar extends JPanel
{
	/** The time between two runs of the tasks in milliseconds. */
	public static final int TASK_PERIOD = 250;

	/** The label showing the message. */
	protected JLabel labelMessage = new JLabel(" ");

	/** The button clearing the message. */
	protected JButton buttonClose = new JButton("\u00d7");

	/** The current message or null. */
	protected volatile String message = null;

	/** Whether the message type is shown as an icon. */
	protected boolean showIcon = true;

	/** The tasks run periodically. */
	protected Vector<Runnable> tasks = new Vector<>(0);

	/** The timer running the tasks while there are some. */
	protected Timer taskTimer = null;

	/** The progress part. */
	protected StatusBarProgress progress = new StatusBarProgress();

	/**
	 * Creates a new status bar.
	 */
	public StatusBar()
	{
		super(new BorderLayout());
		this.add(this.labelMessage, BorderLayout.CENTER);
		this.buttonClose.setBorderPainted(false);
		this.buttonClose.setContentAreaFilled(false);
		this.buttonClose.setVisible(false);
		this.buttonClose.addActionListener(ev -> this.showMessage(null, MessageType.INFO));
		this.add(this.buttonClose, BorderLayout.EAST);
		this.add(this.progress.getComponent(), BorderLayout.WEST);
	}

	/**
	 * Returns the progress part.
	 *
	 * @return The progress part.
	 */
	public StatusBarProgress getProgress()
	{
		return this.progress;
	}

	/**
	 * Shows the given message until another one is shown.
	 *
	 * @param text The message or null to clear it.
	 * @param type The kind of the message.
	 */
	public void showMessage(String text, MessageType type)
	{
		this.showMessage(text, type, 0);
	}

	/**
	 * Shows the given message. May be called from any thread.
	 *
	 * @param text The message or null to clear it.
	 * @param type The kind of the message.
	 * @param millis The time after which the message is cleared; 0 or less to keep it.
	 */
	public void showMessage(String text, MessageType type, int millis)
	{
		this.message = text;
		SwingUtilities.invokeLater(() ->
		{
			this.labelMessage.setText(text == null || text.isEmpty() ? " " : text);
			this.labelMessage.setForeground(type == MessageType.ERROR ? Color.RED : UIManager.getColor("Label.foreground"));
			this.labelMessage.setIcon(this.showIcon ? getIcon(type) : null);
		});
		if (millis > 0 && text != null)
		{
			javax.swing.Timer timer = new javax.swing.Timer(millis, ev ->
			{
				if (text.equals(this.message)) this.showMessage(null, MessageType.INFO);
			});
			timer.setRepeats(false);
			timer.start();
		}
	}

	/**
	 * Returns the icon for the given kind of message.
	 *
	 * @param type The kind of the message.
	 * @return The icon or null.
	 */
	protected static Icon getIcon(MessageType type)
	{
		if (type == MessageType.ERROR)
		{
			return IconLoader.getInstance().request(String.valueOf(StatusBar.class.getResource("/com/lf/commons/resource/forbidden_16.png")));
		}
		if (type == MessageType.SUCCESS)
		{
			return IconLoader.getInstance().request(String.valueOf(StatusBar.class.getResource("/com/lf/commons/resource/check2_16.png")));
		}
		return null;
	}

	/**
	 * Returns the current message.
	 *
	 * @return The message or null.
	 */
	public String getMessage()
	{
		return this.message;
	}

	/**
	 * Sets whether the kind of a message is shown as an icon.
	 *
	 * @param show <code>true</code> to show icons.
	 */
	public void setShowIcon(boolean show)
	{
		this.showIcon = show;
		if (!show) this.labelMessage.setIcon(null);
	}

	/**
	 * Sets whether a button to clear the message is shown.
	 *
	 * @param show <code>true</code> to show the button.
	 */
	public void setShowClose(boolean show)
	{
		this.buttonClose.setVisible(show);
	}

	/**
	 * Adds a task which is run repeatedly (every {@link #TASK_PERIOD} ms) on a
	 * background thread until it is removed.
	 *
	 * @param task The task to add.
	 */
	public synchronized void addTask(Runnable task)
	{
		this.tasks.addElement(task);
		if (this.taskTimer != null) return;

		this.taskTimer = new Timer("StatusBar tasks", true);
		this.taskTimer.schedule(new TimerTask()
		{
			public void run()
			{
				for (Object current : StatusBar.this.tasks.toArray())
				{
					try
					{
						((Runnable)current).run();
					}
					catch (RuntimeException ex)
					{
						CommonsCore.logStackTrace(ex);
					}
				}
			}
		}, 0, TASK_PERIOD);
	}

	/**
	 * Removes a task.
	 *
	 * @param task The task to remove.
	 */
	public synchronized void removeTask(Runnable task)
	{
		this.tasks.remove(task);
		if (this.tasks.isEmpty() && this.taskTimer != null)
		{
			this.taskTimer.cancel();
			this.taskTimer = null;
		}
	}
}
