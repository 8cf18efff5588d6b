/*
 * Implements the manager view for SbcNetwork and SbcDeviceFolder components. The model supplies a
 * fixed set of six columns: name, type, device extensions, status, enabled and health. The
 * controller keeps the base device commands but disables the ones named new and newFolder, so this
 * view cannot be used to add devices or folders.
 */
package com.honeywell.sbc.ui;

import com.honeywell.sbc.BSbcDevice;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * SbcDeviceManager provides a UX for a Network component
 */
@NiagaraType(agent = @AgentOn(types = {"sbc:SbcNetwork", "sbc:SbcDeviceFolder"}))
public class BSbcDeviceManager extends BDeviceManager
{


    /* Generated */
    //+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +//
    //@formatter:off
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSbcDeviceManager.class);
    //@formatter:on
    //+ ------------ END BAJA AUTO GENERATED CODE -------------- +//

    /**
     * model
     *
     * @return MgrModel
     */
    protected MgrModel makeModel()
    {
        return new Model(this);
    }

    /**
     * controller
     *
     * @return MgrController
     */
    protected MgrController makeController()
    {
        return new Controller(this);
    }

    // Inner (non-static) class, so makeColumns can read the outer manager's cols field.
    class Model extends DeviceModel
    {
        Model(BDeviceManager manager)
        {
            super(manager);
        }

        /**
         * columns
         * @return cols
         */
        @Override
        protected MgrColumn[] makeColumns()
        {
            // Returns a copy of the array so the model cannot reorder the manager's own list. The
            // column objects themselves are shared.
            return cols.clone();
        }
    }

    class Controller extends DeviceController
    {
        Controller(BDeviceManager mgr)
        {
            super(mgr);
        }

        @Override
        protected MgrController.IMgrCommand[] makeCommands() {
            // Starts from the full base command set, so every other command stays available and
            // enabled as the base class provides it.
            MgrController.IMgrCommand[] commands = super.makeCommands();

            for( MgrController.IMgrCommand command : commands ) {
                // Commands are matched by name. The cast relies on these two commands being
                // MgrCommand instances, since only that class offers setEnabled.
                if( "newFolder".equals(command.getName()) || "new".equals(command.getName())) {
                    // disable the New Folder and New commands
                ((MgrController.MgrCommand)command).setEnabled(false);
                }
            }

            // Returns the same array that was modified in place, including the disabled entries.
            return commands;
        }

    }

    /**
     * colName
     */
    private MgrColumn colName       = new MgrColumn.Name();
    /**
     * colType
     */
    private MgrColumn colType       = new MgrColumn.Type();
    /**
     * colDeviceExts
     */
    private MgrColumn colDeviceExts = new DeviceExtsColumn(new BSbcDevice());
    /**
     * colStatus
     */
    private MgrColumn colStatus     = new MgrColumn.Prop(BDevice.status);
    /**
     * colEnabled
     */
    private MgrColumn colEnabled    = new MgrColumn.Prop(BDevice.enabled, 3);
    /**
     * colHealth
     */
    private MgrColumn colHealth     = new MgrColumn.Prop(BDevice.health, 0);
    /**
     * cols
     */
    private MgrColumn[] cols =
        { colName,
          colType,
          colDeviceExts,
          colStatus,
          colEnabled,
          colHealth };
}
