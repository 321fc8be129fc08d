/*
 * Fill direction for progress bars; toString gives the constant's own name.
 */
package ia.command;

public enum BarDirection
{
    RIGHT("RIGHT"), LEFT("LEFT");
    private final String text;
    BarDirection(String text)
    {
        this.text = text;
    }
    @Override
    public String toString()
    {
        return text;
    }
}
