/*
 * Abstract access base: subclasses judge a short array of fresh data in getResponse and receive
 * subscription-type lines through setTipAbonamente.
 */
package ro.ixsanix.acces;

import java.util.Vector;

import ro.prinezo.utils.noarch.ProguardKeepMethods;
import ro.prinezo.utils.noarch.ProguardKeepNames;

import unnamed.AccesBase;

public abstract class AccesInterface extends AccesBase implements ProguardKeepMethods, ProguardKeepNames
{


    public abstract boolean getResponse( final short[] freshData );

    public abstract void setTipAbonamente(Vector<String> lines);
}
