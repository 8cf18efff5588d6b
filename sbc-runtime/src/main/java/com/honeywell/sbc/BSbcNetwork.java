package com.honeywell.sbc;

import com.honeywell.sbc.comm.BSbcUdpCommConfig;
import com.honeywell.sbc.comm.SbcCommListener;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NComm;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * SbcNetwork is the network of the SBC driver.
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "udpConfig",
    type = "BSbcUdpCommConfig",
    defaultValue = "new BSbcUdpCommConfig()",
    flags = Flags.HIDDEN
  ),
    
  @NiagaraProperty(
    name = "channelType",
    type = "String",
    defaultValue = "S-Bus TCP/IP",
    flags = Flags.READONLY
  )
    
})
public class  BSbcNetwork extends BNNetwork
{
  public String getNetworkName() { return "SbcIpDriverNetwork"; }
  public Type getDeviceFolderType() { return BSbcDeviceFolder.TYPE; }
  public Type getDeviceType() { return BSbcDevice.TYPE; }
  public final Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("SaiaBurgessControls", "SBCIpDriver");
  }

  /*+ ------------------------------------------------------------ +*/
  /*  Define the UDP configuration properties                       */

  // udpConfig property
  public BSbcUdpCommConfig getUdpConfig() { return (BSbcUdpCommConfig)get(udpConfig); }
  public void setUdpConfig(BSbcUdpCommConfig v) { set(udpConfig, v, null); }
  public static final Property udpConfig = newProperty(Flags.HIDDEN, new BSbcUdpCommConfig(), null);

  public String getChannelType() { return getString(channelType); }
  public void setChannelType(String v) { setString(channelType, v, null); }
  public static final Property channelType = newProperty(Flags.READONLY, "S-Bus TCP/IP", null);

  /*+ ------------------------------------------------------------ +*/
  /*  Lifecycle methods                                             */

  /**
   * Property changed.
   */
  @Override
public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Before the network is running, status changes are not passed on to the UDP config.
    if( !isRunning() ) return;
    // Check for a change in the status property and update
    // if needed
    if(p.equals(status)) getUdpConfig().statusUpdate();
  }
  /**
   * Started.
   */
  @Override
  public void started() throws Exception
  {
    super.started();

    // set the udp configuration to use the SbcCommListener as default listener
    getUdpConfig().setNetwork(this);
    // The config is bound to this network before the listener is built from it, and only after
    // super.started() has run.
    commListener = new SbcCommListener(this.getUdpConfig());
    this.getUdpConfig().setDefaultListener(commListener);
  }

  /*+ ------------------------------------------------------------ +*/
  /*  BINavNode interface                                           */

  /**
   * The folder navChildren show the Tuning Policies
   */
  @Override
public BINavNode[] getNavChildren()
  {
    BINavNode[] kids = super.getNavChildren();

    Array acc = new Array(BINavNode.class);
    BTuningPolicyMap tuningPolicy = getTuningPolicies();
    // These three flags are forced to false every time the nav children are built, so any change
    // to them on the default policy does not last past the next refresh.
    tuningPolicy.getDefaultPolicy().setWriteOnStart(false);
    tuningPolicy.getDefaultPolicy().setWriteOnUp(false);
    tuningPolicy.getDefaultPolicy().setWriteOnEnabled(false);
    // The tuning policy map always comes first, followed by the children from the superclass.
    acc.add(tuningPolicy);
    for (int i = 0; i < kids.length; i++)
      acc.add(kids[i]);
    return (BINavNode[]) acc.trim();
  }
  
  /**
   * Removes a request id from the map of request ids in use.
   * 
   * @param tag
   */
  public void removeTag(final Object tag)
  {
    // Both maps are cleared together so that every tag keeps its matching timestamp.
    if(this.tags.containsKey(tag))
    {
      this.tags.remove(tag);
      this.tagTimestamps.remove(tag);
    }
  }
  
  public void addTag(final Object tag, final BSbcDevice device)
  {
    // If the tag is already present, the original device and timestamp are kept and the duplicate
    // is only logged.
    if(!this.tags.containsKey(tag))
    {
      this.tags.put(tag, device);
      this.tagTimestamps.put(tag, BAbsTime.now());
    }
    else
    {
      if(SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
      {
        SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("Sequence Number is in used - %s", tag.toString()));
      }
    }
  }
  
  /**
   * 
   * @return Map<Object, BSbcDevice> requests 
   */
  public Map<Object, BSbcDevice> getTags() 
  { 
    return tags; 
  }

  // Returns the next number from 0 to 65535, skipping numbers still held in tags. Keys are matched
  // with equals against an Integer, so callers must store sequence numbers as Integer keys.
  public int getSequenceNumber()
  {
    synchronized (sequenceLock)
    {
      // 16 bit sequence number, wrap around to 0 after 0xFFFF
      if(this.sequenceNumber == 65535)
        this.sequenceNumber = -1;
      this.sequenceNumber++;
      
      /*
       * check if the seq number in 'tags' is being used
       */
      boolean searching = true;
      while(searching)
      {
        if(!this.tags.containsKey(this.sequenceNumber))
        {
          searching = false;
        }
        else if(!this.releaseIfExpired(this.sequenceNumber)) // number is residing in tags collection and not yet older than 3 mins
        {
          // re-attempt the sequence
          if(SbcUtil.sequenceTracker.isLoggable(Level.SEVERE))
          {
            SbcUtil.sequenceTracker.log(Level.SEVERE, String.format("Sequence Number is already in use - %d. Hence generating new sequence number", this.sequenceNumber));
          }
          if(this.sequenceNumber == 65535)
            this.sequenceNumber = -1;
          this.sequenceNumber++;
        }
      }

      if(SbcUtil.sequenceTracker.isLoggable(Level.SEVERE))
      {
        SbcUtil.sequenceTracker.log(Level.SEVERE, String.format("current sequence number is %d",this.sequenceNumber));
      }
      return this.sequenceNumber;
    }
  }
  
  /**
   * Releases the sequence number if its request is older than 3 minutes.
   *
   * @param seqNo
   * @return true if the sequence number was released
   */
  private boolean releaseIfExpired(final int seqNo)
  {
    BAbsTime requestedTime = this.tagTimestamps.get(seqNo);
    // A tag is reclaimed once more than 180000 ms (3 minutes) have passed since addTag stamped
    // it. A tag with no timestamp is never reclaimed here.
    if(Objects.nonNull(requestedTime) && requestedTime.delta(BAbsTime.now()).getMillis() > BRelTime.makeMinutes(3).getMillis())
    {
      /* 
       * remove from this.tagTimestamps, and set the seq number
       * as available
       */
      this.tags.remove(seqNo);
      this.tagTimestamps.remove(seqNo);
      return true;
    }
    return false;
  }
  
  // Starts at -1 so the first number handed out is 0. It is read and changed only under
  // sequenceLock.
  private int sequenceNumber = -1;
  private Object sequenceLock = new Object();
  public NComm ucomm() { return getUdpConfig().comm(); }
  
  // Shares its keys with tags and records when each tag was added, which drives the 3 minute
  // reclaim.
  private ConcurrentHashMap<Object, BAbsTime> tagTimestamps = new ConcurrentHashMap<>();
  private ConcurrentHashMap<Object, BSbcDevice>tags = new ConcurrentHashMap<>();
  public static final Lexicon LEX = Lexicon.make(BSbcNetwork.class);
  private SbcCommListener commListener = null;
  
  /*+ ------------------------------------------------------------ +*/
  /*  BComponent interface                                          */

  /**
   * Type.
   */
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcNetwork.class);

}
