/*
 * Pairs an event name, meant to match one of the three constants, with an EventArgs holding the
 * point, image or eraser lists. Both fields are plain mutable state with a no-argument constructor
 * and setters.
 */
package com.bellatro.lib.aswkplaylib.bean;

import java.util.List;

/**
 * 一条命令：event 为 "Point"、"Image" 或 "Eraser"，数据在 eventArgs 对应的列表中
 */
public class Command {
	public static final String EVENT_POINT = "Point";
	public static final String EVENT_IMAGE = "Image";
	public static final String EVENT_ERASER = "Eraser";

	private String event;
	private EventArgs eventArgs;

	/**
	 * Leaves event and eventArgs null; callers must set both before reading them.
	 */
	public Command() {
	}

	public Command(String event, EventArgs eventArgs) {
		this.event = event;
		this.eventArgs = eventArgs;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public EventArgs getEventArgs() {
		return eventArgs;
	}

	public void setEventArgs(EventArgs eventArgs) {
		this.eventArgs = eventArgs;
	}

	/**
	 * Holds the three data lists. Each starts as null, so a reader must check a list before
	 * iterating it.
	 */
	public static class EventArgs {
		private List<PointBean> points;
		private List<ImageBean> addImage;
		private List<EraserBean> erasers;

		public List<PointBean> getPoints() {
			return points;
		}

		public void setPoints(List<PointBean> points) {
			this.points = points;
		}

		public List<ImageBean> getAddImage() {
			return addImage;
		}

		public void setAddImage(List<ImageBean> addImage) {
			this.addImage = addImage;
		}

		public List<EraserBean> getErasers() {
			return erasers;
		}

		public void setErasers(List<EraserBean> erasers) {
			this.erasers = erasers;
		}
	}
}
