/*
 * A mutable holder of two strings, exposed both as public fields and through getters and setters,
 * with no checks on either value.
 */
package app.widget.sheet;

public class StringPair {

    public String first;
    public String second;

    public StringPair(String first, String second){

        this.first = first;
        this.second = second;

    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
