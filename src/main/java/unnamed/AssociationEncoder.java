package unnamed;

import com.teltavo.LASObject;

import org.json.JSONObject;

/**
 * <code>AssociationEncoder</code> provides functionality to encode a 
 * <code>LASObject</code> correctly for associations.
 * This encoder is singleton.
 */
public class AssociationEncoder extends PointerEncoder {

    public static final AssociationEncoder instance = new AssociationEncoder();

    private AssociationEncoder() {
    }

    /**
     * Gets the instance of this class.
     * 
     * @return the instance of {@link AssociationEncoder}.
     */
    public static AssociationEncoder getAssociationInstance() {
        return instance;
    }

    @Override
    public JSONObject encode(LASObject object) {
        if (object.isTransient()) {
            throw new IllegalStateException("Unable to encode an association with an unsaved LASObject.");
        }
        return super.encode(object);
    }
    
}
