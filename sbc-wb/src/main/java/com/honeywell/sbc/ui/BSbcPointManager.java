/*
 * Implements the manager view for SbcPointDeviceExt and SbcPointFolder components. The model shows
 * a fixed set of twelve columns, several of which read through each control point's proxy
 * extension. The controller keeps the base point commands but disables the ones named new and
 * newFolder, so points and folders cannot be added from this view.
 */
package com.honeywell.sbc.ui;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * SbcPointManager provides a UX for a Point Folder component
 */
@NiagaraType(agent = @AgentOn(types = {"sbc:SbcPointDeviceExt", "sbc:SbcPointFolder"}))
public class BSbcPointManager extends BPointManager
{

    /* Generated */
    //+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +//
    //@formatter:off
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSbcPointManager.class);
    //@formatter:on
    //+ ------------ END BAJA AUTO GENERATED CODE -------------- +//

    /**
     * model
     * @return model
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

    // Inner class so makeColumns can reach the outer cols array.
    class Model extends PointModel
    {
        Model(BPointManager manager)
        {
            super(manager);
        }

        @Override
        protected MgrColumn[] makeColumns()
        {
            // Hands the model a copy of the column list, while the column objects stay shared with
            // the manager.
            return cols.clone();
        }
    }

    class Controller extends PointController
    {
        Controller(BPointManager mgr)
        {
            super(mgr);
        }

        @Override
        protected MgrController.IMgrCommand[] makeCommands() {
            MgrController.IMgrCommand[] commands = super.makeCommands();

            for( MgrController.IMgrCommand command : commands ) {
                // Matched by name. The cast assumes these two commands are MgrCommand instances,
                // which is where setEnabled is defined.
                if( "newFolder".equals(command.getName()) || "new".equals(command.getName())) {
                    // disable the New Folder and New commands
                    ((MgrController.MgrCommand)command).setEnabled(false);
                }
            }

            return commands;
        }

    }

    private MgrColumn colPath       = new MgrColumn.Path(2);
    private MgrColumn colName       = new MgrColumn.Name();
    private MgrColumn colType       = new MgrColumn.Type();
    // Column titled "Out" that shows each point's string form.
    private MgrColumn colToString   = new MgrColumn.ToString("Out", 0);
    // Reads the enabled property of the point's proxy extension rather than a property of the
    // point itself.
    private MgrColumn colEnabled    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.enabled }, 3);
    // Unlike the other PropPath columns, this one reads facets directly from the point, not
    // through its proxy extension.
    private MgrColumn colFacets     = new MgrColumn.PropPath(new Property[] { BControlPoint.facets }, 3);
    private MgrColumn colTuning     = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.tuningPolicyName }, 1);
    // Shows the device facets from the proxy extension, as opposed to the point facets shown in
    // the column above.
    private MgrColumn colDeviceFacets = new MgrColumn.PropPath(new Property[] {BControlPoint.proxyExt, BProxyExt.deviceFacets }, 3);
    private MgrColumn colConversion = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.conversion }, 3);
    private MgrColumn colFaultCause = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.faultCause }, 2);
    // Read and write values come from the proxy extension, next to its fault cause.
    private MgrColumn colReadValue  = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.readValue }, 2);
    private MgrColumn colWriteValue = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.writeValue }, 2);
    // The array order is the column order the model returns, from path through write value.
    private MgrColumn[] cols =
        { colPath,
          colName,
          colType,
          colToString,
          colEnabled,
          colFacets,
          colTuning,
          colDeviceFacets,
          colConversion,
          colFaultCause,
          colReadValue,
          colWriteValue };
}
