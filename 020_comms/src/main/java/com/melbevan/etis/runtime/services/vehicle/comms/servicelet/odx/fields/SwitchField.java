package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This field allows the value read from a message to be used to conditionally
 * set some logic/action to happen.
 */
public class SwitchField extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {
    private static final long serialVersionUID = -3337858149013237728L;
    public static final String ACTION = "action";
    private List<Case> cases = new ArrayList<>();

    /**
     * The constructor overwrites this default, possibly with null, which read handles.
     */
    private String packageName = new String("");

    /**
     * Create a field from the core definition data for this field.
     *
     * @param field the field definition data.
     */
    public SwitchField(com.melbevan.fdrs.core.odx.api.fields.SwitchField field) {
        super(field);

        this.packageName = field.getPackage();

        // Convert the core cases to the cases of this field.
        List<com.melbevan.fdrs.core.odx.api.fields.Case> cases = field.getCases();
        if (cases != null) {
            for (com.melbevan.fdrs.core.odx.api.fields.Case caze : cases) {
                this.addCase(new Case(caze));
            }
        }
    }

    /**
     *
     * @param offset offset
     * @param output output
     * @return updated index
     * @throws OdxFieldException Nested exception
     */
    @Override
    public BitIndex read(int offset, ByteCollection output) throws OdxFieldException {
        BitIndex absolutePosition = new BitIndex(offset + this.getPosition());

        ByteCollection src = output.extract(absolutePosition, new DataLength(getLength(), LengthUnit.BIT));

        TransactionContext context = TransactionContext.getCurrent();
        Response store = context.getResponseData();
        String packagePath = null;

        for (Case c : cases) {
            // Only the first matching case in list order is applied, which may be a default.
            if ((c instanceof Default) || c.getValue().equals(src)) {
                store.put(ACTION, c.getAction());

                if (c.getAction() == Case.Action.EXCEPTION) {
                    if (this.packageName != null) {
                        // With a package set, the stored exception name is prefixed with it and a
                        // dot.
                        packagePath = this.packageName + "." + c.getException();
                    } else {
                        packagePath = c.getException();
                    }

                    store.put(Case.Action.EXCEPTION.toString(), packagePath);
                }
                break;
            }
        }

        // The index advances past the compared bits, whether or not any case matched.
        return absolutePosition.shift(getLength());
    }

    /**
     * gets a list of case elements.
     *
     * @return the list of cases
     */
    public List<Case> getCases() {
        return cases;
    }

    /**
     *
     * @param caze caze
     */
    public void addCase(Case caze) {
        this.cases.add(caze);
    }

    /**
     * Sets the package name.
     *
     * @param name package name.
     */
    public void setPackage(String name) {
        this.packageName = name;
    }

    /**
     * Gets the package name.
     *
     * @return package name
     */
    public String getPackage() {
        return this.packageName;
    }
}
