/*
 * Implements a Workbench field editor for a BSbcDbBean that takes a memory address, a block size
 * and a list of element indexes, and passes accepted input to the point that owns the bean.
 * doSaveValue copies the three texts into the bean, checks them in a fixed order and records the
 * outcome in isValidForLoad. The next doLoadValue calls setUserSelection, which either applies
 * that input and invokes the point's forceRead action, or refills the fields from the bean. Error
 * flags set during a save make the following load blank the rejected field. The owning point is
 * taken once from the first loaded bean's parent and then leased.
 */
package com.honeywell.sbc.fe;

import com.honeywell.sbc.bean.BSbcDbBean;
import com.honeywell.sbc.point.BSbcDb;
import com.honeywell.sbc.point.BSbcDbRam;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import util.SbcWbUtils;

/**
 * BSbcDbFE is a custom field editor
 */
@NiagaraType
@NiagaraAction(
   name = "onForceRead"
)

public class BSbcDbFE extends BWbFieldEditor {

   /**
    * Action slot that the force-read button is linked to. Calling onForceRead() invokes it, and
    * the call is handled by doOnForceRead.
    */
   public static final Action onForceRead = newAction(0, null);
    public static final Type TYPE = Sys.loadType(BSbcDbFE.class);
    private BLabel exampleLabel;
    private BLabel memoryAddressLabel;
    private BLabel blockSizeLabel;
    private BLabel elementListLabel;
    private BTextField elementsList;
    private BButton forceRead;
    private BComponent point;
    /**
     * Set to true by doSaveValue only when every check passes. setUserSelection reads it and
     * resets it, so one successful save leads to at most one forceRead.
     */
    private boolean isValidForLoad = false;
    private BTextField blockSize;
    private BTextField memoryAddress;
    private BSbcDbBean userSelection;
    private Lexicon lexicon = getLexicon();

    /**
     * Each flag is set when a field fails its format check in doSaveValue. The next doLoadValue
     * then empties that field and clears the flag.
     */
    private boolean memAddressErrFlg = false;
    private boolean blockSizeErrFlg = false;
    private boolean elementListErrFlg = false;

    public BSbcDbFE() {

        this.memoryAddressLabel = new BLabel(this.lexicon.get("sbcdb.label.memoryaddress"));
        this.memoryAddress = new BTextField("");
        this.blockSizeLabel = new BLabel(this.lexicon.get("sbcdb.label.blocksize"));
        this.blockSize = new BTextField("");
        this.elementListLabel = new BLabel(this.lexicon.get("sbcdb.label.elementlist"));
        this.elementsList = new BTextField("");
        this.exampleLabel = new BLabel(this.lexicon.get("sbcdb.label.example"));
        this.forceRead = new BButton(this.lexicon.get("sbcdb.button.forceRead"));



        // A single column whose children are the address, block and elements rows, in that order.
        // doLoadValue finds the elements row by its child index 2, so changing this order breaks
        // the button removal there.
        BGridPane mainPane = new BGridPane(1);


        BGridPane addressRow = new BGridPane(2);
        addressRow.add(null, this.memoryAddressLabel);
        addressRow.add(null, this.memoryAddress);

        BGridPane blockRow = new BGridPane(4);
        blockRow.add(null, this.blockSizeLabel);
        blockSizeLabel.setPadding(BInsets.make(0.0D, 35.0D, 0.0D, 0.0D));
        blockRow.add(null, this.blockSize);

        BGridPane elementsRow = new BGridPane(4);
        elementsRow.add(null, this.elementListLabel);
        elementListLabel.setPadding(BInsets.make(0.0D, 18.0D, 0.0D, 0.0D));
        elementsRow.add(null, this.elementsList);
        elementsRow.add(null, this.exampleLabel);
        elementsRow.add(null, this.forceRead);

        mainPane.add(null, addressRow);
        mainPane.add(null, blockRow);
        mainPane.add(null, elementsRow);
        this.setContent(mainPane);



        // Keystrokes in any of the three fields mark the editor modified, which leads the
        // framework to call doSaveValue. The button is not wired to setModified; it fires
        // onForceRead instead.
        this.linkTo("lk1", this.memoryAddress, BTextField.keyEvent, setModified);
        this.linkTo("lk2", this.blockSize, BTextField.keyEvent, setModified);
        this.linkTo("lk3", this.elementsList, BTextField.keyEvent, setModified);
        this.linkTo("lk4", this.forceRead, BButton.actionPerformed, onForceRead);
    }

    public void onForceRead() {
        this.invoke(onForceRead, null, null);
    }

    public Type getType() {
        return TYPE;
    }

    /************************************************************************************************          
     * Handles the force read button by fetching values of the point
     ************************************************************************************************/
    public void doOnForceRead() {
        // Only a BSbcDb point gets its fetchValues action invoked. Any other point type, including
        // BSbcDbRam whose button is removed on load, makes this do nothing.
        if (point.getType().equals(BSbcDb.TYPE)) {
            point.invoke(BSbcDb.fetchValues, null);
        }
    }


    /************************************************************************************************          
     * updates DB elements
     ************************************************************************************************/
    public void updateDBElements() {
        // Picks the forceRead action of whichever of the two point types the owner is. Any other
        // type gets no call.
        if (point.getType().equals(BSbcDb.TYPE)) {
            point.invoke(BSbcDb.forceRead, null);
        } else if (point.getType().equals(BSbcDbRam.TYPE)) {
            point.invoke(BSbcDbRam.forceRead, null);
        }
    }

    private void setUserSelection() {
        if (this.isValidForLoad) {

            // Reset before applying, so a later load without a new valid save takes the else
            // branch and does not invoke forceRead again.
            this.isValidForLoad = false;

            userSelection.setMemoryAddress(this.memoryAddress.getText());
            userSelection.setDbElemSize(this.blockSize.getText());
            userSelection.setUserSelectedVal(this.elementsList.getText());
            this.updateDBElements();
            // After the action, the bean's values are copied back into the fields so the editor
            // shows what the bean holds.
            this.memoryAddress.setText(userSelection.getMemoryAddress());
            this.blockSize.setText(userSelection.getDbElemSize());
            this.elementsList.setText(userSelection.getUserSelectedVal());
        } else {
            // Only non-empty bean values overwrite the fields. Where the bean holds "", the field
            // keeps its current text.
            if (!"".equals(userSelection.getMemoryAddress())) {
                this.memoryAddress.setText(userSelection.getMemoryAddress());
            }
            if (!"".equals(userSelection.getDbElemSize())) {
                this.blockSize.setText(userSelection.getDbElemSize());
            }
            if (!"".equals(userSelection.getUserSelectedVal())) {
                this.elementsList.setText(userSelection.getUserSelectedVal());
            }

        }
    }

    protected void doLoadValue(BObject value, Context context) throws Exception {
        // the point is the parent of the loaded bean

       if(this.point==null) {
            // Resolved only on the first load; later loads reuse this point even if a different
            // bean is passed. The lease keeps the point's values live while the editor uses it.
            this.point =(BComponent) ((BSbcDbBean) value).getParent();

            if (this.point instanceof BSbcDbRam) {
                // For a RAM point, the force-read button is taken out of the elements row, which
                // is the third child of the main pane.
                if (getContent().getChildWidgets().length > 1) {
                    BGridPane gridPane = (BGridPane) getContent().getChildWidgets()[2];
                    gridPane.remove(this.forceRead);
                }
            }

            this.point.lease();
        } //if

        // cast BValue to a subclass
        userSelection = (BSbcDbBean) value;
        // Runs before the error flags are checked, so a flagged field is blanked after
        // setUserSelection has refilled it.
        this.setUserSelection();

        // Only the address branch also clears the bean here. For the other two fields, doSaveValue
        // already set the bean value to "".
        if (this.memAddressErrFlg) {
            this.memoryAddress.setText("");
            userSelection.setMemoryAddress("");
            this.memAddressErrFlg = false;
        }

        if (this.blockSizeErrFlg) {
            this.blockSize.setText("");
            this.blockSizeErrFlg = false;
        }

        if (this.elementListErrFlg) {
            this.elementsList.setText("");
            this.elementListErrFlg = false;
        }
    } //do load value


    /**
     * Checks run in order: address blank, address digits, block size blank, block size digits,
     * elements blank, elements format, index range. The first failure shows a dialog and skips the
     * rest. Format failures blank both the field and the bean and set an error flag, while blank
     * failures only clear isValidForLoad. The same bean is returned in every case, already holding
     * the entered texts.
     */
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {

        userSelection = (BSbcDbBean) value;

        userSelection.setMemoryAddress(this.memoryAddress.getText());
        userSelection.setDbElemSize(this.blockSize.getText());
        userSelection.setUserSelectedVal(this.elementsList.getText());
        // validate the input before it may be loaded
        if ("".equals(this.memoryAddress.getText())) {
            BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.memoryAddress.blank"));
            this.isValidForLoad = false;
        } else if (!SbcWbUtils.isNumbersOnly(this.memoryAddress.getText())) {
            BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.memoryAddress.invalid.format"));
            this.isValidForLoad = false;
            this.memoryAddress.setText("");
            this.userSelection.setMemoryAddress("");
            this.memAddressErrFlg = true;
        } else if ("".equals(this.blockSize.getText())) {
            BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.blocksize.empty"));
            this.isValidForLoad = false;
        } else if (!SbcWbUtils.isNumbersOnly(this.blockSize.getText())) {
            BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.blocksize.invalid.format"));
            this.isValidForLoad = false;
            this.blockSize.setText("");
            this.userSelection.setDbElemSize("");
            this.blockSizeErrFlg = true;
        } else if ("".equals(this.elementsList.getText())) {
            BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.blankVal"));
            this.isValidForLoad = false;
        } else if (!this.isValidElementsList()) {
            BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.invalid.format"));
            this.isValidForLoad = false;
            this.elementsList.setText("");
            this.userSelection.setUserSelectedVal("");
            this.elementListErrFlg = true;
        } else {
            // from 0 to the Database element size can only be allowed
            int blockSizeVal = Integer.parseInt(this.blockSize.getText());
            // Indexes run from 0 to block size minus 1. For example, a block size of 8 gives
            // maxIndex 7, so "0-3,7" passes while "5-8" fails at 8.
            if (isCountInRange(this.elementsList.getText(), blockSizeVal - 1)) {
                this.isValidForLoad = true;
            } else {
                BDialog.info(this.getShell(), this.lexicon.get("sbcdb.msg.blockSize"));
                this.isValidForLoad = false;
            }
        }


        return userSelection;
    } //doSaveValue

    public boolean isValidElementsList() {
        return SbcWbUtils.isUserInputValid(elementsList.getText());
    }


    /**
     * countVal is a comma-separated list of single indexes or "a-b" ranges, already checked by
     * isValidElementsList; parseInt throws on anything else. Only the upper bound is tested; a
     * range with a greater than b is already refused by isValidElementsList.
     */
    public boolean isCountInRange(String countVal, int maxIndex) {
        // Example with maxIndex 4 and input "1,3-5": 1 passes, then the range checks 3, 4 and 5,
        // and 5 > 4 returns false.
        String[] dbElem = countVal.split(",");
        for (String dbElemIndex : dbElem) {
            if (dbElemIndex.contains("-")) {
                String[] arr = dbElemIndex.split("-");

                // Each index from the start to the end of a range is compared. A range whose start
                // is above its end runs no iterations and so passes this check.
                for (int i = Integer.parseInt(arr[0]); i <= Integer.parseInt(arr[1]); i++) {
                    if (i > maxIndex) {
                        return false;
                    }

                }
            } else {
                if (Integer.parseInt(dbElemIndex) > maxIndex) {
                    return false;
                }

            }

        }


        // Reached only when no single index or range member exceeds maxIndex. An input such as "2"
        // with maxIndex 2 returns true.
        return true;
    }
} //class
