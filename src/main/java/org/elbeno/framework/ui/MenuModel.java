package org.elbeno.framework.ui;

/**
 * The model of a menu: its label and where its tabs stand.
 */
public class MenuModel extends ScreenModel
{
	private static final long serialVersionUID = 1L;

	public enum Position
	{
		TOP_LEFT, TOP_RIGHT, LEFT
	}

	private Position position = Position.TOP_LEFT;

	public Position getPosition()
	{
		return position;
	}

	public void setPosition(Position position)
	{
		this.position = position;
	}
}
