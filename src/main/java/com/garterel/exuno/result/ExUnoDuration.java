package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.Date;

public class ExUnoDuration {
	private String label;
	private Date startTime;
	private Date endTime;
	
	/**
	 * The end time defaults to the moment of construction.
	 */
	public ExUnoDuration(final Date startTime) {
		this(startTime, new Date());
	}
	
	public ExUnoDuration(final Date startTime, final Date endTime) {
		this("Unnamed", startTime, endTime);
	}
	
	public ExUnoDuration(final String label, final Date startTime) {
		this(label, startTime, new Date());
	}
	
	public ExUnoDuration(final String label, final Date startTime, final Date endTime) {
		if (label == null || startTime == null || endTime == null) {
			throw new IllegalArgumentException("Constructor must include label, start time, and end time.");
		}
		
		this.label = label;
		// The start and end are stored in order even when given reversed, so getMilliseconds is
		// never negative right after construction. Equal times also take the else branch, which
		// gives the same result.
		if (startTime.before(endTime)) {
			this.startTime = startTime;
			this.endTime = endTime;
		} else {
			this.startTime = endTime;
			this.endTime = startTime;
		}
	}
	
	public Date getEndTime() {
		return endTime;
	}
	
	/**
	 * The setters skip the null check and the ordering rule that the constructor enforces.
	 */
	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(final String label) {
		this.label = label;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}
	
	public long getMilliseconds() {
		return getEndTime().getTime() - getStartTime().getTime();
	}
	
	public double getSeconds() {
		return getMilliseconds() / 1000.0;
	}
	
	/**
	 * Creates a visualization of the duration for a duration context. This allows you visually places this
	 * duration in reference to a larger duration context.
	 * 
	 * If this duration is outside of the context's boundary, it is cropped to fit in the context.
	 * 
	 * Visualization is shown in the following format:
	 * |     --------        |
	 * 
	 * @param context The context for the visualization
	 * 
	 * @param numberOfIncrements The number of dashes/spaces available for visual representation of the duration.
	 * 
	 * @return String containing the visual representation of this duration within a defined time context
	 */
	public String toVisualTimeString(final ExUnoDuration context, final int numberOfIncrements) {
		String visualString;
		ExUnoLogger.trace( "Building Visualization of Duration '" + getLabel() + "'Within Context: " + context.getLabel());
		
		ExUnoLogger.trace("Building effective duration");
		// The effective duration is this duration cropped to the context: the later of the two
		// starts and the earlier of the two ends. If the two do not overlap, it shrinks to an
		// instant at the context's nearer end.
		final Date effectiveStartTime = getStartTime().after(context.getStartTime())? (getStartTime().before(context.getEndTime())? getStartTime() : context.getEndTime()) : context.getStartTime();
		final Date effectiveEndTime = getEndTime().before(context.getEndTime())? (getEndTime().after(effectiveStartTime)? getEndTime() : effectiveStartTime) : context.getEndTime();
		final ExUnoDuration effectiveDuration = new ExUnoDuration(effectiveStartTime, effectiveEndTime);
		
		ExUnoLogger.trace("Building leading duration");
		final ExUnoDuration leadingDuration = new ExUnoDuration(context.getStartTime(), effectiveDuration.getStartTime());

		// Widths are proportional to the context length and truncated toward zero. For example, a
		// 100 s context, 20 s of lead-in and 30 increments give 6 leading spaces. A zero-length
		// context gives 0/0, which the casts turn into 0.
		final int numberOfLeadingSpaces = (int)((leadingDuration.getSeconds()/context.getSeconds()) * numberOfIncrements);
		int numberOfDashes = (int)((effectiveDuration.getSeconds()/context.getSeconds()) * numberOfIncrements);
		// At least one dash is always drawn, so a very short or instant duration stays visible.
		if (numberOfDashes <= 0) {
			numberOfDashes = 1;
		}
		// This can go negative when truncation or the forced dash overshoots; the loop then
		// appends nothing and the bar ends up wider than numberOfIncrements.
		final int numberOfTrailingSpaces = numberOfIncrements - numberOfLeadingSpaces - numberOfDashes;

		final StringBuffer visualStringBuilder = new StringBuffer("|");
		for (int i = 0; i < numberOfLeadingSpaces; i++) {
			visualStringBuilder.append(" ");
		}
		for (int i = 0; i < numberOfDashes; i++) {
			visualStringBuilder.append("-");
		}
		for (int i = 0; i < numberOfTrailingSpaces; i++) {
			visualStringBuilder.append(" ");
		}
		visualStringBuilder.append("|");
		visualString = visualStringBuilder.toString();
		
		ExUnoLogger.trace("Done Building Visualization of Duration '" + getLabel() + "'Within Context: " + context.getLabel());
		
		return visualString;
	}
}
