package main.java.jsoneditor.ui.event;

/**
 * <code>JsonDocumentEvent</code> represents an event indicating a specific change has occurred to the JsonDocument.
 * 
 */
public class JsonDocumentEvent {

	private EventType type;
	/**
	 * Untyped; listeners must know what it holds for each event type.
	 */
	private Object data;

	/**
	 * verified is the only event kind.
	 */
	public enum EventType {
		verified;
	}

	public JsonDocumentEvent(EventType type, Object data) {
		this.data = data;
		this.type = type;
	}

	public EventType getType () {
		return type;
	}

	public Object getData () {
		return data;
	}

}
