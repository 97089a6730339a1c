package org.elbeno.framework.ui;

import java.io.Serializable;

/**
 * What a screen shows besides its content: its label, and a message for the user after an action.
 */
public class ScreenModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String label;
	/**
	 * A null header means render shows no header paragraph.
	 */
	private String header;
	private String message;
	/**
	 * success starts true, and setMessage(null, true) restores it after a message has been shown.
	 */
	private boolean success = true;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getHeader()
	{
		return header;
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSuccess()
	{
		return success;
	}

	/** A message shown once, above the screen's content. */
	public void setMessage(String message, boolean success)
	{
		this.message = message;
		this.success = success;
	}
}
