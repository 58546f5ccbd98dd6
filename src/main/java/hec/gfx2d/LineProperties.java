package hec.gfx2d;

/**
 * The drawing style of one line; G2dLineProperties is the plot's implementation.
 */
public interface LineProperties
{
}
