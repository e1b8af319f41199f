package common.dimension;

public abstract class Section
{
	/** Whether this section is custom */
	private final boolean custom;
	/** The custom display name of this section (null if not set) */
	private String display = null;

	protected Section(boolean custom)
	{
		// The custom flag is fixed at construction and decides whether Dimension saves and loads
		// the full definition.
		this.custom = custom;
	}

	/** Gets whether this type is custom/user-made */
	public final boolean isCustom()
	{
		return custom;
	}

	/** Sets a custom display name for this section */
	public final void setDisplay(String display)
	{
		this.display = display;
	}

	/** Gets the custom display name for this section, or null if unset */
	public final String getDisplay()
	{
		return display;
	}
}
