/*
 * A node carrying an enabled flag and an owner. disable only clears the flag. copy goes through
 * the private copy constructor, which copies the base state and the flag and reuses the same Owner
 * reference.
 */
package MelnoRa;

class FlaggedNode extends BaseNode
    implements Ownable
{

    public FlaggedNode(int i, boolean flag, Owner owner)
    {
        super(i);
        enabled = flag;
        this.owner = owner;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void disable()
    {
        enabled = false;
    }

    @Override
    public Owner getOwner()
    {
        return owner;
    }

    @Override
    protected BaseNode copy()
        throws Exception
    {
        // The copy shares the Owner object with the original instead of copying it.
        return new FlaggedNode(this);
    }

    private FlaggedNode(FlaggedNode flaggednode)
        throws Exception
    {
        super(flaggednode);
        enabled = flaggednode.enabled;
        owner = flaggednode.owner;
    }

    private boolean enabled;
    private Owner owner;
}
