package org.elbeno.framework.ui;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.util.AbstractEntity;

/**
 * The state of a form screen: list or record view, the page, the search filters, the hidden and
 * compact columns, its CSV reader, its commands and its parent filters.
 */
public class FormModel<E extends AbstractEntity> extends ScreenModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The screen starts in LIST_VIEW; EDIT_VIEW shows one record.
	 */
	public enum Mode
	{
		LIST_VIEW, EDIT_VIEW
	}

	/**
	 * Shows only the records whose childField holds the parentField value of the current record of
	 * the screen named parentScreen; parentLabels are the parent's fields that name it.
	 */
	public static class ParentFilter implements java.io.Serializable
	{
		/**
		 * All fields are set once, in the constructor; parentLabels is kept as the list passed in.
		 */
		private final String parentScreen, parentField, childField;
		private final List<String> parentLabels;

		public ParentFilter(String parentScreen, String parentField, List<String> parentLabels, String childField)
		{
			this.parentScreen = parentScreen;
			this.parentField = parentField;
			this.parentLabels = parentLabels;
			this.childField = childField;
		}

		public String getParentScreen()
		{
			return parentScreen;
		}

		public String getParentField()
		{
			return parentField;
		}

		public String getChildField()
		{
			return childField;
		}
	}

	private Mode mode = Mode.LIST_VIEW;
	/**
	 * limit and offset select the page: a new model shows records 0 to 9.
	 */
	private int limit = 10, offset = 0;
	private boolean readonly = false;
	private CsvToDatabase<E> csvReader;
	/**
	 * These three lists are final and returned as they are, so callers change them in place.
	 */
	private final List<AddXrefCommand<?>> commands = new ArrayList<AddXrefCommand<?>>();
	private final List<ParentFilter> parentFilters = new ArrayList<ParentFilter>();
	private final List<QueryRule> filters = new ArrayList<QueryRule>();
	/**
	 * The setters keep the list passed in, so the caller's later changes to it show here.
	 */
	private List<String> systemHiddenColumns = new ArrayList<String>();
	private List<String> userHiddenColumns = new ArrayList<String>();
	private List<String> compactView = new ArrayList<String>();
	/** The record being added or edited when it could not be stored, to show it again. */
	private E record;

	public Mode getMode()
	{
		return mode;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
	}

	public int getLimit()
	{
		return limit;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		// A negative offset is stored as 0: going back a page from the first (0 - 10 = -10) stays
		// on the first page.
		this.offset = Math.max(0, offset);
	}

	public boolean isReadonly()
	{
		return readonly;
	}

	public void setReadonly(boolean readonly)
	{
		this.readonly = readonly;
	}

	public CsvToDatabase<E> getCsvReader()
	{
		return csvReader;
	}

	public void setCsvReader(CsvToDatabase<E> csvReader)
	{
		this.csvReader = csvReader;
	}

	public List<AddXrefCommand<?>> getCommands()
	{
		return commands;
	}

	public void addCommand(AddXrefCommand<?> command)
	{
		commands.add(command);
	}

	public List<ParentFilter> getParentFilters()
	{
		return parentFilters;
	}

	public List<QueryRule> getFilters()
	{
		return filters;
	}

	public List<String> getSystemHiddenColumns()
	{
		return systemHiddenColumns;
	}

	public void setSystemHiddenColumns(List<String> systemHiddenColumns)
	{
		this.systemHiddenColumns = systemHiddenColumns;
	}

	public List<String> getUserHiddenColumns()
	{
		return userHiddenColumns;
	}

	public void setUserHiddenColumns(List<String> userHiddenColumns)
	{
		this.userHiddenColumns = userHiddenColumns;
	}

	public List<String> getCompactView()
	{
		return compactView;
	}

	public void setCompactView(List<String> compactView)
	{
		this.compactView = compactView;
	}

	public E getRecord()
	{
		return record;
	}

	public void setRecord(E record)
	{
		this.record = record;
	}
}
