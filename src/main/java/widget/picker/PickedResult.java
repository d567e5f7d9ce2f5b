package widget.picker;

/**
 * What a date or time picker hands to OnResultConfirmListener on confirm: the moment chosen and
 * the text the wheels show for it.
 */
public interface PickedResult {

    /** The chosen moment in milliseconds since the epoch (local time zone). */
    long getTimeInMillis();
}
