/*
 * Models a sub-circuit as one component that holds its own inner components and tracks, evaluates
 * them when asked for an output value, and reads and writes its definition as line-based text.
 * Loading goes from loadModuleFromFile or loadModuleByName into loadModule, which builds the pins
 * and then hands each "Track" record to loadModuleTrack and every other record to
 * loadModuleComponentFromFile. saveModule and save write the same layouts back out. Evaluation
 * starts at the tracks on the input pins, passes values through the inner components and tracks,
 * and packs the output pins into an int. The loaders put the module into its own components list,
 * so most loops over that list skip `this`. Tracks find their components by id, so the components
 * must be loaded before the tracks.
 */
package Parts;

import Base.BaseComponent;
import Base.BaseTrack;
import Base.Global;
import Base.MPoint;
import Base.Pin;
import Base.PinType;
import Base.Reader;
import Base.Value;
import Base.Writer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Shares one static menu array across all instances. Keeps the inner circuit in two lists that
 * start null and are created on the first add.
 */
public class Module extends CompNode implements Serializable {

    /**
     * Holds components by identity with no duplicates. After loading, it also holds the module
     * itself.
     */
    private ArrayList< BaseComponent> components;
    /**
     * Stays null until the first track is added, so getTracks can return null.
     */
    private ArrayList< BaseTrack> tracks;

    /**
     * Stays null until the first addAuthor call. saveModule writes a count of 0 for null.
     */
    private ArrayList< String> author;
    /**
     * Written and read as a single line. An empty line on load leaves it null.
     */
    private String help;
    private String version;
    /**
     * Assigned by reference in the constructor, so every instance's menuItemsList points at this
     * same array.
     */
    private static String menuItems[] = {"Name", "Number", "Tpd", "Reset Value", "About"};

    /**
     * The inner component and track lists stay null here. The loaders fill them through add().
     */
    public Module(int id, String nName, int tpd, int inQty, int outQty, String... argv) {
        super(id, nName, CompType.MOD, tpd, 0, inQty, outQty);
        menuItemsList = menuItems;
    }

    /**
     * Creates the list on first use. indexOf compares with equals, so adding "X" twice stores it
     * once.
     */
    public void addAuthor(String aut) {
        if (null == author) {
            author = new ArrayList<>();
        }
        if (author.indexOf(aut) < 0) {  // skip duplicate authors
            author.add(aut);
        }
    }

    /**
     * A null list is ignored. Each entry goes through the single-author add, so duplicates inside
     * the given list are also dropped.
     */
    public void addAuthor(ArrayList< String> aut) {
        if (null != aut) {
            for (String s : aut) {
                addAuthor(s);
            }
        }
    }

    /**
     * Returns the live field, which may be null, so changes made by callers affect this module.
     */
    public ArrayList< String> getAuthor() {
        return author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    /**
     * Scans the tracks in list order and returns the first one whose isConnected accepts the pin.
     * If no track matches, or no track has been added yet, it returns null.
     */
    public BaseTrack getTrack(final Pin pin) {
        if (null != tracks) {
            for (BaseTrack bt : tracks) {
                if (bt.isConnected(pin)) {
                    return bt;
                }
            }
        }
        return null;
    }

    /**
     * For each track in list order, checks the sink list before the source list. A pin that sits
     * on several tracks returns the earliest of them.
     */
    public BaseTrack getInnerTrack(final Pin pin) {
        if (null != tracks) {
            for (BaseTrack bt : tracks) {
                if ((null != bt.getSink()) && (-1 != bt.getSink().indexOf(pin))) {
                    return bt;
                }
                if ((null != bt.getSource()) && (-1 != bt.getSource().indexOf(pin))) {
                    return bt;
                }
            }
        }
        return null;
    }

    public ArrayList< BaseComponent> getComponents() {
        return components;
    }

    public ArrayList< BaseTrack> getTracks() {
        return tracks;
    }

    /**
     * Compares by identity, not equals. It is only called from add after the list exists, so
     * components is never null here.
     */
    private boolean isAvailable(BaseComponent comp) {
        if (null != comp) {
            for (BaseComponent c : components) {
                if (c == comp) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Identity check over the tracks, used only by add(BaseTrack) once tracks has been created.
     */
    private boolean isAvailable(BaseTrack trk) {
        if (null != trk) {
            for (BaseTrack t : tracks) {
                if (t == trk) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setTpd(int tpd) {
        // With a positive tpd, every inner delay is zeroed first, skipping the module itself, which
        // sits in its own list. The delay is then put only on the components that drive the output
        // tracks. The order matters: zeroing after this step would wipe those delays. A tpd of
        // zero or below changes only the module's own value.
        super.setTpd(tpd);
        if (tpd > 0) {
            if (null != components) {
                for (BaseComponent comp : components) {
                    if (comp != this) {
                        comp.setTpd(0);
                    }
                }
            }
            if ((null != components) && (null != getOutputPins())) {
                for (Pin pin : getOutputPins()) {
                    if (null != pin.getModuleTrack()) {
                        BaseTrack track = pin.getModuleTrack();
                        ArrayList< Pin> source = track.getSource();
                        if (null != source) {
                            for (Pin sPin : source) {
                                // The module's own pins are skipped because calling setTpd on
                                // `this` would re-enter this method.
                                if ((null != sPin.getComponent()) && (sPin.getComponent() != this)) {
                                    sPin.getComponent().setTpd(tpd);
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * A null list counts as zero, so saveModule can test for content without checking for null.
     */
    private int componentCount() {
        if (null == components) {
            return 0;
        }
        return components.size();
    }

    private int trackCount() {
        if (null == tracks) {
            return 0;
        }
        return tracks.size();
    }

    /**
     * Ignores null, and ignores a component that is already present by identity. The list is
     * created on the first real add.
     */
    public void add(BaseComponent comp) {
        if (comp != null) {
            if (null == components) {
                components = new ArrayList<>();
            }
            if (!isAvailable(comp)) {
                components.add(comp);
            }
        }
    }

    /**
     * The track loaders return null on failure, and that null is dropped here instead of being
     * stored.
     */
    public void add(BaseTrack track) {
        if (null != track) {
            if (null == tracks) {
                tracks = new ArrayList<>();
            }
            if (!isAvailable(track)) {
                tracks.add(track);
            }
        }
    }

    /**
     * Linear search that returns the first match. Because the module is in its own list, its own
     * id finds the module itself.
     */
    private BaseComponent getComponentById(int id) {
        if (null != components) {
            for (BaseComponent component : components) {
                if (component.getId() == id) {
                    return component;
                }
            }
        }
        return null;
    }

    @Override
    public void setOutputZ() {
        super.setOutputZ();
        // Each connected output pin's track is processed, so the Z state reaches the outer circuit.
        if (null != getOutputPins()) {
            for (Pin pin : getOutputPins()) {
                if (null != pin.getBaseTrack()) {
                    pin.getBaseTrack().process();
                }
            }
        }

    }

    /**
     * -1 is the value getOutputPinsValue returns when any output is Z, so it is routed to
     * setOutputZ instead of being treated as bits.
     */
    @Override
    public void setOutputValue(int val) {
        if (val == -1) {
            setOutputZ();
            return;
        }
        super.setOutputValue(val);
        // The outer tracks are processed after super updates the pins, so components outside see
        // the new value straight away.
        ArrayList< Pin> pins = getOutputPins();
        if (null != pins) {
            for (Pin pin : pins) {
                BaseTrack temp = pin.getBaseTrack();
                if (null != temp) {
                    temp.process();
                }
            }
        }
    }

    /**
     * Runs in up to three phases. First, non-clocked logic reached from the input tracks settles
     * over at most 100 passes. Then every clocked component is processed once and its outputs are
     * pushed along in one pass. Finally, all non-clocked logic settles again over at most 10
     * passes. The result is the packed output pins from getOutputPinsValue.
     */
    @Override
    public int calcNewOutputValue(int inputValue) {
        // Becomes true only if at least one clocked component exists, and that alone decides
        // whether the second and third phases run.
        boolean sync = false;

        boolean again = true;
        // Caps the number of passes, so wiring that keeps changing stops after 100 passes instead
        // of looping forever.
        int repeat = 100;

        // fifo is the work queue. processedFifo records what the current pass has already taken,
        // so no component is queued twice in one pass.
        LinkedList<BaseComponent> fifo = new LinkedList<>();
        LinkedList<BaseComponent> processedFifo = new LinkedList<>();

        ArrayList< Pin> inputPins = getInputPins();
        if (null != inputPins) {
            for (Pin p : inputPins) {
                // This is the inner track on the input pin, set when the track is loaded. The
                // outer track is reached through getBaseTrack instead.
                BaseTrack track = p.getModuleTrack();

                if (null != track) {
                    // Processing the track first puts the input values onto the sink pins before
                    // their components are queued and evaluated.
                    track.process();
                    ArrayList< Pin> outputPins = track.getSink();

                    if (null != outputPins) {
                        for (Pin pc : outputPins) {
                            BaseComponent comp = pc.getComponent();
                            // Clocked components are kept out of the first phase, so they change
                            // state only in the clocked phase below. The module itself, reached
                            // through an input track wired straight to an output pin, is not queued.
                            if ((-1 == fifo.indexOf(comp)) && (comp.isClockPinPresent() == false) && (comp != this)) {
                                fifo.add(comp);
                            }
                        }
                    }
                }
            }
        }

        // If no non-clocked component hangs directly off an input track, the first phase is
        // skipped entirely.
        if (!fifo.isEmpty()) {
            while (again && repeat > 0) {
                // Stays false unless the scan after the queue drains still finds a changed
                // component, which starts one more pass.
                again = false;
                while (!fifo.isEmpty()) {
                    BaseComponent comp = fifo.removeFirst();
                    processedFifo.add(comp);

                    // A component that is not flagged as changed is dequeued and marked processed,
                    // but its outputs are not pushed along again.
                    if (comp.isChanged()) {
                        comp.process();
                        ArrayList< Pin> pins = comp.getOutputPins();
                        if (null != pins) {
                            for (Pin p : pins) {
                                BaseTrack t = p.getBaseTrack();
                                if (null != t) {
                                    t.process();
                                    ArrayList< Pin> oPins = t.getSink();
                                    // A sink already taken in this pass is not queued again, so a
                                    // feedback loop ends the pass. Any change left over is picked
                                    // up by the scan below.
                                    for (Pin op : oPins) {
                                        BaseComponent cc = op.getComponent();
                                        if ((cc.isClockPinPresent() == false) && (-1 == fifo.indexOf(cc)) && (-1 == processedFifo.indexOf(cc)) && (cc != this)) {
                                            fifo.add(cc);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } //while !fifo
                // Clearing both lists lets every component be processed again in the next pass.
                processedFifo.clear();
                fifo.clear();

                // Queues every non-clocked component still flagged as changed. Example: if all are
                // stable after the second pass, pass 1 finds changes (repeat becomes 99), pass 2
                // finds none, and the loop ends with repeat at 98.
                for (BaseComponent c : components) {
                    if ((c.isClockPinPresent() == false) && c.isChanged() && (c != this)) {
                        fifo.add(c);
                        again = true;
                    }
                }
                repeat--;
            }
        }
        processedFifo.clear();
        fifo.clear();

        // A single pass is allowed for the clocked phase.
        repeat = 1;
        again = true;
        sync = false;
        // Every clocked component is processed here whether or not it is flagged as changed. It is
        // then queued so its outputs are carried onward.
        for (BaseComponent c : components) {
            if (c.isClockPinPresent()) {
                c.process();
                fifo.add(c);
                sync = true;
            }
        }

        // With no clocked components, the result comes from the first phase alone.
        if (sync) {
            if (!fifo.isEmpty()) {
                while (again && repeat > 0) {
                    again = false;
                    while (!fifo.isEmpty()) {
                        BaseComponent comp = fifo.removeFirst();
                        processedFifo.add(comp);

                        // Dequeued components are not processed in this loop. Only their output
                        // tracks are processed, which pushes the already computed values to the
                        // sinks.
                        ArrayList< Pin> pins = comp.getOutputPins();
                        if (null != pins) {
                            for (Pin p : pins) {
                                BaseTrack t = p.getBaseTrack();
                                if (null != t) {
                                    t.process();
                                    ArrayList< Pin> oPins = t.getSink();
                                    for (Pin op : oPins) {
                                        BaseComponent cc = op.getComponent();
                                        // Unlike the other loops, this one has no clock or self
                                        // filter, so clocked components and the module itself can
                                        // be queued here.
                                        if ((-1 == fifo.indexOf(cc)) && (-1 == processedFifo.indexOf(cc))) {
                                            fifo.add(cc);
                                        }
                                    }
                                }
                            }
                        }
                    } //while !fifo
                    processedFifo.clear();
                    fifo.clear();

                    // Because repeat is 1, the loop ends after this scan even when it sets again.
                    // The fifo filled here is cleared before the third phase.
                    for (BaseComponent c : components) {
                        if (c.isChanged()) {
                            fifo.add(c);
                            again = true;
                        }
                    }
                    repeat--;
                }
            }

            // The third phase queues every non-clocked component, not just those on the inputs, so
            // logic fed by clocked outputs settles within 10 passes.
            repeat = 10;
            processedFifo.clear();
            fifo.clear();
            again = true;
            for (BaseComponent c : components) {
                if (c.isClockPinPresent() == false) {
                    fifo.add(c);
                }
            }

            if (!fifo.isEmpty()) {
                while (again && repeat > 0) {
                    again = false;
                    while (!fifo.isEmpty()) {
                        BaseComponent comp = fifo.removeFirst();
                        processedFifo.add(comp);

                        // Follows the same rules as the first phase: only changed components are
                        // processed, and only non-clocked sinks other than the module are queued.
                        if (comp.isChanged()) {
                            comp.process();
                            ArrayList< Pin> pins = comp.getOutputPins();
                            if (null != pins) {
                                for (Pin p : pins) {
                                    BaseTrack t = p.getBaseTrack();
                                    if (null != t) {
                                        t.process();
                                        ArrayList< Pin> oPins = t.getSink();
                                        for (Pin op : oPins) {
                                            BaseComponent cc = op.getComponent();
                                            if ((cc.isClockPinPresent() == false) && (-1 == fifo.indexOf(cc)) && (-1 == processedFifo.indexOf(cc)) && (cc != this)) {
                                                fifo.add(cc);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } //while !fifo
                    processedFifo.clear();
                    fifo.clear();

                    for (BaseComponent c : components) {
                        if ((c.isClockPinPresent() == false) && c.isChanged() && (c != this)) {
                            fifo.add(c);
                            again = true;
                        }
                    }
                    repeat--;
                }
            }
        }
        // The value is packed from the output pins as they stand after the last phase that ran.
        return getOutputPinsValue();
    }

    /**
     * Always 0. The evaluation reads its inputs through the inner input tracks, not through a
     * packed input value.
     */
    @Override
    public int getInputValue() {
        return 0;
    }

    /**
     * Pin number i gives bit i: HI adds 2^i, a Z on any pin returns -1 immediately, and any other
     * value adds nothing. Example: three pins HI, LO, HI give 1 + 4 = 5. Only pins 0 to 30 map to
     * distinct positive bits.
     */
    private int getOutputPinsValue() {
        int temp = 0;
        Value v;

        if (null != getOutputPins()) {
            for (int i = 0; i < getOutputPins().size(); i++) {
                v = getOutputPinByPinNumber(i).getValue();
                if (v == Value.HI) {
                    temp += 1 << i;
                } else if (v == Value.Z) {
                    return -1;
                }
            }
        }
        return temp;
    }

    /**
     * Re-runs the full evaluation on the current pin values. The inner components are not reset
     * here; resetOne does that.
     */
    @Override
    public void reset() {
        calcNewOutputValue(0);
    }

    /**
     * Resets every inner component except the module, then relaxes the circuit. Each sweep
     * processes all tracks, then every component still flagged as changed. Sweeping stops after a
     * sweep with no changes, or after 100 sweeps.
     */
    public void resetOne() {
        boolean repeat = true;
        for (BaseComponent c : components) {
            if (this != c) {
                // Skipping `this` keeps the module's own reset, which runs a full evaluation, out
                // of this loop.
                c.reset();
            }
        }
        for (int i = 0; repeat && (i < 100); i++) {
            repeat = false;
            if (null != tracks) {
                for (BaseTrack track : tracks) {
                    track.process();
                }
            }
            if (null != components) {
                for (BaseComponent comp : components) {
                    if (comp.isChanged()) {
                        repeat = true;
                        // The flag is cleared before process, so a change raised during process
                        // stays set and causes another sweep.
                        comp.clearChanged();
                        comp.process();
                    }
                }
            }
        }
    }

    /**
     * Sweep-based evaluation like resetOne but without the reset. In each of at most 100 sweeps it
     * processes all tracks and then every changed component, and stops at the first sweep with no
     * changes.
     */
    public int calcNewOutputValueOld(int inputValue) {
        boolean repeat = true;
        for (int i = 0; repeat && (i < 100); i++) {
            repeat = false;
            if (null != tracks) {
                for (BaseTrack track : tracks) {
                    track.process();
                }
            }
            if (null != components) {
                for (BaseComponent comp : components) {
                    if (comp.isChanged()) {
                        repeat = true;
                        comp.clearChanged();
                        comp.process();
                    }
                }
            }
        }
        return getOutputPinsValue();
    }

    /**
     * A single breadth-first pass from the input tracks. Every queued component is processed
     * whatever its changed flag or clock, each at most once thanks to processedFifo, with no
     * repeat pass.
     */
    public int calcNewOutputValueOld1(int inputValue) {
        LinkedList<BaseComponent> fifo = new LinkedList<>();
        LinkedList<BaseComponent> processedFifo = new LinkedList<>();

        ArrayList< Pin> input = getInputPins();

        if (null != input) {
            for (Pin p : input) {
                BaseTrack track = p.getModuleTrack();

                if (null != track) {
                    track.process();
                    ArrayList< Pin> output = track.getSink();

                    if (null != output) {
                        for (Pin pc : output) {
                            BaseComponent comp = pc.getComponent();
                            if (-1 == fifo.indexOf(comp)) {
                                fifo.add(comp);
                            }
                        }
                    }

                }
            }
        }

        while (!fifo.isEmpty()) {
            BaseComponent comp = fifo.removeFirst();
            processedFifo.add(comp);

            comp.process();
            ArrayList< Pin> pins = comp.getOutputPins();
            if (null != pins) {
                for (Pin p : pins) {
                    BaseTrack track = p.getBaseTrack();
                    if (null != track) {
                        track.process();
                        ArrayList< Pin> oPins = track.getSink();
                        for (Pin op : oPins) {
                            BaseComponent c = op.getComponent();
                            if ((-1 == fifo.indexOf(c)) && (-1 == processedFifo.indexOf(c)) && (c != this)) {
                                fifo.add(c);
                            }
                        }
                    }
                }
            }
        } //while !fifo
        return getOutputPinsValue();
    }

    /**
     * Uses the same three-stage order as calcNewOutputValue but without pass limits. Queued
     * components are tracked only by fifo membership, so a processed component can be queued again
     * later in the same pass.
     */
    public int calcNewOutputValueBackup(int inputValue) {
        boolean sync = false;

        LinkedList<BaseComponent> fifo = new LinkedList<>();
        LinkedList<BaseComponent> processedFifo = new LinkedList<>();

        ArrayList< Pin> inputPins = getInputPins();
        if (null != inputPins) {
            for (Pin p : inputPins) {
                BaseTrack track = p.getModuleTrack();

                if (null != track) {
                    track.process();
                    ArrayList< Pin> outputPins = track.getSink();

                    if (null != outputPins) {
                        for (Pin pc : outputPins) {
                            BaseComponent comp = pc.getComponent();
                            if ((-1 == fifo.indexOf(comp)) && (comp.isClockPinPresent() == false)) {
                                fifo.add(comp);
                            }
                        }
                    }
                }
            }
        }

        while (!fifo.isEmpty()) {
            BaseComponent comp = fifo.removeFirst();

            if (comp.isChanged()) {
                comp.process();
                ArrayList< Pin> pins = comp.getOutputPins();
                if (null != pins) {
                    for (Pin p : pins) {
                        BaseTrack t = p.getBaseTrack();
                        if (null != t) {
                            t.process();
                            ArrayList< Pin> oPins = t.getSink();
                            for (Pin op : oPins) {
                                BaseComponent cc = op.getComponent();
                                if ((cc.isClockPinPresent() == false) && (-1 == fifo.indexOf(cc)) && (cc != this)) {
                                    fifo.add(cc);
                                }
                            }
                        }
                    }
                }
            }
        } //while !fifo
        processedFifo.clear();
        fifo.clear();

        // Each clocked component is processed once. sync records whether any clocked component
        // exists.
        for (BaseComponent c : components) {
            if (c.isClockPinPresent()) {
                c.process();
                sync = true;
            }
        }

        if (sync) {
            // The output tracks of the clocked components are processed so their new values reach
            // the sinks before the settle stage.
            for (BaseComponent c : components) {
                if (c.isClockPinPresent()) {
                    ArrayList< Pin> pins = c.getOutputPins();
                    if (null != pins) {
                        for (Pin p : pins) {
                            BaseTrack t = p.getBaseTrack();
                            if (null != t) {
                                t.process();
                            }
                        }
                    }
                }
            }

            for (BaseComponent c : components) {
                // Components of type IN and clocked components are left out of the settle queue.
                if ((c.isClockPinPresent() == false) && (c.getType() != CompType.IN)) {
                    fifo.add(c);
                }
            }

            while (!fifo.isEmpty()) {
                BaseComponent comp = fifo.removeFirst();

                if (comp.isChanged()) {
                    comp.process();
                    ArrayList< Pin> pins = comp.getOutputPins();
                    if (null != pins) {
                        for (Pin p : pins) {
                            BaseTrack t = p.getBaseTrack();
                            if (null != t) {
                                t.process();
                                ArrayList< Pin> oPins = t.getSink();
                                for (Pin op : oPins) {
                                    BaseComponent cc = op.getComponent();
                                    if ((cc.isClockPinPresent() == false) && (-1 == fifo.indexOf(cc))) {
                                        fifo.add(cc);
                                    }
                                }
                            }
                        }
                    }
                }
            } //while !fifo
            processedFifo.clear();
            fifo.clear();
        }
        return getOutputPinsValue();
    }

    /**
     * An in-place exchange sort into ascending display number, O(n^2). Example: [3,1,2] becomes
     * [1,3,2] at i=0, then [1,2,3] at i=1. Equal numbers are never swapped.
     */
    public static void sortComp(ArrayList< CompNode> list) {
        CompNode cn;
        CompNode next;
        CompNode temp;

        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                cn = list.get(i);
                for (int j = i + 1; j < list.size(); j++) {
                    next = list.get(j);
                    if (cn.getDisplayNumber() > next.getDisplayNumber()) {
                        // cn is updated with the swap, so later comparisons in the inner loop test
                        // against the new smallest value at position i.
                        temp = cn;
                        cn = next;
                        next = temp;
                        list.set(j, next);
                        list.set(i, cn);
                    }
                }
            }
        }
    }

    /**
     * Errors are not thrown. They are shown on the status bar and logged, and the writer is closed
     * if it was opened.
     */
    public static void saveModuleInFile(String fileName, Module module) {
        Writer outFile = null;
        try {
            outFile = Global.getWriter(fileName);
            module.saveModule(outFile);
            outFile.close();
        } catch (Exception e) {
            if (null != outFile) {
                outFile.close();
            }
            Global.displaySb("Error Saving File - " + fileName);
            Global.error("Module 635 - Error Saving File - " + fileName);
        }
    }

    //------------Load and Save instance of this Module in Circuit file----------
    @Override
    public void save(Writer outFile) {

        // The first line holds only the name when the module is embedded, so loadModuleFromFile
        // finds no second token and reads the definition inline. Otherwise the user name follows
        // as the second token, and the loader uses it as the module file to load.
        String S = " ";
        // handle embedded module data
        if (Global.EMBED_MODULE) {
            outFile.println(this.getName());
        } else {
            outFile.println(this.getName() + S + this.getUserName());
        }
        outFile.println(this.getUserName());
        outFile.println(this.getId());
        outFile.println(this.getX() + S + this.getY());
        String name = this.getDisplayName();
        // Spaces are removed because the loader splits this line on spaces and reads token 0 as
        // the name and token 1 as the number.
        name = name.replace(" ", "");
        outFile.println(name + S + this.getDisplayNumber());

        // These six fields match tokens 0 to 5 in loadModuleFromFile: tpd, input, output and
        // control counts, type and reset value.
        outFile.println(this.getTpd() + S + this.getInputPinsCount() + S + this.getOutputPinsCount() + S + this.getControlPinsCount() + S + this.getType() + S + this.getResetValue());
        // When embedding is on, the full definition follows the instance record in the same
        // stream.
        if (Global.EMBED_MODULE) {
            saveModule(outFile);
        }
    }

    /**
     * Opens modulePath + name + "." + extension. The first line must be exactly "Module" after
     * trimming, or null is returned. The reader is closed on every path, and failures are reported
     * and return null.
     */
    public static Module loadModuleByName(final String specificName, int id) {

        Reader inFile = null;
        try {
            Module module;
            inFile = Global.getReader(Global.modulePath + specificName + "." + Global.MODULE_FILE_EXT);
            String name = inFile.readLine().trim();
            if (!"Module".equals(name)) {
                inFile.close();
                return null;
            }

            module = loadModule(inFile, id);
            if (null != module) {
                module.setName("Module");
            }

            inFile.close();
            return module;

        } catch (Exception e) {
            if (null != inFile) {
                inFile.close();
            }
            Global.displaySb("Error Loading IC File. " + specificName);
            Global.error("Module 703 - Error Loading IC File. " + specificName + " - " + e.getMessage());
        }
        return null;
    }

    /**
     * Parses one instance record whose first line the caller has already read. A second token on
     * that line selects the file-referenced branch; without one, the definition is read inline.
     * Any parse error is reported and null is returned.
     */
    public static Module loadModuleFromFile(Reader inFile, String line) {
        Module module = null;
        String moduleFile;
        String specificName;
        String name;
        String S = " ";
        moduleFile = null;
        try {

            //-------- line-1 -------------
            //--Module File[<moduleFile>]  Module Name--
            //-----------------
            String[] token = line.split(S);
            // moduleFile is set only when the first line has a second token.
            if (token.length > 1) {
                moduleFile = token[1];
            }
            name = token[0];
            name = name.trim();

            //-------- line-2 -------------
            //--Module Display Name--
            //-----------------
            specificName = inFile.readLine().trim();
            //----------id------------
            String lineRead = inFile.readLine().trim();
            //-----------------
            int id = Integer.parseInt(lineRead);
            // Keeps the global id counter above every loaded id. Example: loading id 41 with the
            // counter at 30 moves it to 42, while a counter of 50 stays unchanged.
            if (id >= Global.componentID) {
                Global.componentID = id + 1;
            }

            //-------------------------
            // x y ------------
            lineRead = inFile.readLine().trim();

            token = lineRead.split(S);
            int x = Integer.parseInt(token[0].trim());
            int y = Integer.parseInt(token[1].trim());
            // ModNo ------------ here ModNo is the display number
            lineRead = inFile.readLine().trim();
            token = lineRead.split(S);
            String compName = token[0].trim();
            int number = Integer.parseInt(token[1].trim());

            //-----------------------
            // Tpd ----------------
            lineRead = inFile.readLine().trim();
            token = lineRead.split(S);
            int tpd = Integer.parseInt(token[0].trim());
            int inQty = Integer.parseInt(token[1].trim());
            int outQty = Integer.parseInt(token[2].trim());
            int controlQty = Integer.parseInt(token[3].trim());
            // valueOf throws on an unknown type name. The catch below then makes the whole load
            // return null.
            CompType type = CompType.valueOf(token[4].trim());
            int resetValue = Integer.parseInt(token[5].trim());

            token = null;
            lineRead = " ";
            // Only location, names, display number and image come from this record. Timing and pin
            // data come from the module file.
            if (null != moduleFile) {
                module = loadModuleByName(moduleFile, id);
                module.setLocation(new MPoint(x, y));
                module.setDisplayName(compName);
                module.setUserName(specificName);
                module.setDisplayNumber(number);
                module.setImage(specificName);
                return module;
            }

            //-------Read blank line -----
            lineRead = inFile.readLine().trim();
            //----------desc------------
            lineRead = inFile.readLine().trim();

            // Create dummy Module with qtyInPins and qtyOutPins
            module = new Module(id, "Module", tpd, inQty, outQty);
            // The reset value is applied only in this embedded branch.
            module.setResetValue(resetValue);

            module.setLocation(new MPoint(x, y));
            module.setDisplayName(compName);
            module.setUserName(specificName);
            module.setDisplayNumber(number);

            module.add(module); // add self so as to handle all sequential types also

            //-----------------------
            // input pin names ----------------
            lineRead = inFile.readLine().trim();
            // Token p of the names line and token p of the positions line both belong to input pin
            // p. Having fewer tokens than inQty throws, and the load returns null.
            token = lineRead.split(S);
//--------load external Pin Position for input Pins--------------
            lineRead = inFile.readLine().trim();
            String[] token1 = lineRead.split(S);
            for (int p = 0; p < inQty; p++) {
                Pin pin = module.getInputPinByPinNumber(p);
                pin.setDisplayName(token[p].trim());
                // The pin position is what drawComponent later uses to place the pin and its hot
                // spot.
                pin.setPinPosition(Integer.parseInt(token1[p].trim()));
            }

//-----------------------
            // output pin names ----------------
            lineRead = inFile.readLine().trim();
            token = lineRead.split(S);
//-----------------------
            // output pin positions ----------------
            lineRead = inFile.readLine().trim();
            token1 = lineRead.split(S);
//-----------------------
// output pin type ----------------
            lineRead = inFile.readLine().trim();
            String[] token2 = lineRead.split(S);

            for (int p = 0; p < outQty; p++) {
                Pin pin = module.getOutputPinByPinNumber(p);
                pin.setDisplayName(token[p].trim());
                pin.setPinPosition(Integer.parseInt(token1[p].trim()));
                // valueOf needs the exact enum name as saveModule writes it with getType.
                pin.setType(PinType.valueOf(token2[p]));
            }
            module.setImage(specificName);

            //----------- read help data -----------
            lineRead = inFile.readLine().trim();
            // Help takes exactly one line, so any help text written must not contain a line break.
            if (!lineRead.equals("")) {
                module.setHelp(lineRead);
            }
            //-----------------------------------------
            //------------read author count------------ 
            lineRead = inFile.readLine().trim();
            // The count line is followed by that many author lines. addAuthor drops repeats, so a
            // file that lists a name twice keeps it once.
            int count = Integer.parseInt(lineRead);
            for (int k = 0; k < count; k++) {
                lineRead = inFile.readLine().trim();
                module.addAuthor(lineRead);
            }

            //-----------------------------------------
            lineRead = inFile.readLine().trim();
            // "END" matches in any case, "Track" only in exact case, and any other line is read as
            // a component type name. Tracks look up components by id, so components must come
            // before the tracks that name them.
            while (!"END".equalsIgnoreCase(lineRead)) {
                switch (lineRead) {
                    case "Track":
                        module.add(loadModuleTrack(inFile, module));
                        break;
                    default:
                        // A component that fails to load gives null, which add drops. A track that
                        // names its id then fails in loadModuleTrack and is dropped too.
                        module.add(loadModuleComponentFromFile(inFile, lineRead));
                        break;
                }
                lineRead = inFile.readLine().trim();
            }
            //-------- end ------------	
            return module;
        } catch (Exception e) {
            Global.displaySb("Error Loading File ");
            Global.error("Module 880 " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes the module file format that loadModuleByName and loadModule read back: marker,
     * header, input names and positions, output names, positions and types, help, authors,
     * components, tracks, and END.
     */
    private void saveModule(Writer outFile) {
        String para = "";
        String para1 = "";
        String para2 = "";
        String S = " ";
        outFile.println("Module");
        String name = this.getUserName();
        // Spaces are removed because loadModule splits the header on spaces and takes token 0 as
        // the name.
        name = name.replace(" ", "");
        // The id is written as a fifth token. loadModule reads only the first four and uses the id
        // supplied by the caller.
        para = name + S + this.getTpd() + S + this.getInputPinsCount() + S + this.getOutputPinsCount() + S + this.getId();

        outFile.println(para);
        para = "";
//--------save external Pin Position for input Pins--------------
        for (int i = 0; i < getInputPinsCount(); i++) {
            Pin pin = getInputPinByPinNumber(i);
            // Names are joined with leading spaces and then trimmed. A pin display name that
            // contains a space would shift every later token on load.
            para = para + S + pin.getDisplayName();
            para1 = para1 + S + pin.getPinPosition();
        }
        outFile.println(para.trim());
        outFile.println(para1.trim());

//--------save external Pin Position input end here--------------
        para = "";
        para1 = "";
        para2 = "";

//--------save external Pin Position for output Pins--------------
        for (int i = 0; i < getOutputPinsCount(); i++) {

            Pin pin = getOutputPinByPinNumber(i);
            para = para + S + pin.getDisplayName();
            para1 = para1 + S + pin.getPinPosition();
            para2 = para2 + S + pin.getType();

        }
        outFile.println(para.trim());
        outFile.println(para1.trim());
        outFile.println(para2.trim());
        para = "";

//--------save external Pin Position output end here--------------
//--------save help data--------------
        para = "";
        // A null help is written as an empty line, which the loaders read back as no help.
        if (null != help) {
            para = help;
        }

        outFile.println(para);
        para = "";
//-----save author list----------------

        if (null != author) {
            outFile.println(author.size());
            for (String s : author) {
                outFile.println(s);
            }
        } else {
            outFile.println(0);
        }
//-----Save Components------------

        if (componentCount() > 0) {
            for (BaseComponent cn : getComponents()) {
                // The module is not written as a component, because both loaders add it back with
                // module.add(module).
                if (cn != this) {
                    saveModuleComponent(cn, outFile);
                }
            }
        }

//-----Save Tracks------------
        if (trackCount() > 0) {
            // Tracks are written after all components, which is the order the loaders need for
            // their id lookups.
            for (BaseTrack tk : getTracks()) {
                saveModuleBaseTrack(tk, outFile);
            }
        }
        outFile.println("END");
    }

    /**
     * Parses the definition that follows the "Module" marker. The id comes from the caller, not
     * the file. Any error is reported, the partly built module is discarded, and null is returned.
     */
    private static Module loadModule(Reader inFile, int id) {
        String S = " ";
        Module module = null;
        String specificName = null;
        int i = 0;
        try {
            String lineRead = inFile.readLine().trim();
            String[] paraList = lineRead.split(S);
            specificName = paraList[i++].trim();
            int tpd = Integer.parseInt(paraList[i++].trim());
            int inQty = Integer.parseInt(paraList[i++].trim());
            int outQty = Integer.parseInt(paraList[i++].trim());

            module = new Module(id, "Module", tpd, inQty, outQty);
            module.setDisplayName(specificName);
            module.setUserName(specificName);
            module.add(module); // add self so as to handle all sequential types also
//--------load external Pin Position for input Pins--------------
            lineRead = inFile.readLine().trim();
            // The names line and the positions line are read before either is used, and token p of
            // each belongs to input pin p.
            paraList = lineRead.split(S);
            lineRead = inFile.readLine().trim();
            String[] paraList1 = lineRead.split(S);
            for (int p = 0; p < inQty; p++) {
                Pin pin = module.getInputPinByPinNumber(p);
                pin.setDisplayName(paraList[p].trim());
                pin.setPinPosition(Integer.parseInt(paraList1[p].trim()));
            }

//--------load external Pin Position output Pins--------------
            lineRead = inFile.readLine().trim();
            paraList = lineRead.split(S);
            lineRead = inFile.readLine().trim();
            paraList1 = lineRead.split(S);
//-----------------------
// output pin type ----------------
            lineRead = inFile.readLine().trim();
            String[] paraList2 = lineRead.split(S);
            for (int p = 0; p < outQty; p++) {
                Pin pin = module.getOutputPinByPinNumber(p);
                pin.setDisplayName(paraList[p].trim());
                pin.setPinPosition(Integer.parseInt(paraList1[p].trim()));
                pin.setType(PinType.valueOf(paraList2[p]));
            }

//----------- read help data -----------
            lineRead = inFile.readLine().trim();
            if (!lineRead.equals("")) {
                module.setHelp(lineRead);
            }
//-----------------------------------------
//------------read author count------------ 
            lineRead = inFile.readLine().trim();
            int count = Integer.parseInt(lineRead);
            for (int k = 0; k < count; k++) {
                lineRead = inFile.readLine().trim();
                module.addAuthor(lineRead);
            }
            //-----------------------------------------

            lineRead = inFile.readLine().trim();
            while (!"END".equalsIgnoreCase(lineRead)) {
                switch (lineRead) {
                    case "Track":
                        module.add(loadModuleTrack(inFile, module));
                        break;
                    default:
                        module.add(loadModuleComponentFromFile(inFile, lineRead));
                        break;
                }
                lineRead = inFile.readLine().trim();
            }
//-------- end ------------	
            return module;
        } catch (Exception e) {
            Global.displaySb("Error Loading IC File. " + specificName);
            Global.error("Module 1076 - Error Loading IC File. " + specificName + " - " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes the type name line, then id, tpd, reset value and the three pin counts. After that
     * comes one "name activeValue" line per control pin, then whatever saveData writes.
     * loadModuleComponentFromFile reads them back in the same order.
     */
    private static void saveModuleComponent(BaseComponent comp, Writer outFile) {
        String S = " ";
        String para = "";

        if (null != comp) {
            outFile.println(comp.getName());
            para = comp.getId() + S + comp.getTpd() + S + comp.getResetValue() + S + comp.getInputPinsCount() + S + comp.getOutputPinsCount() + S + comp.getControlPinsCount();
            outFile.println(para);

            //-----------Save Control Pins----------
            ArrayList< Pin> pins = comp.getControlPins();
            if (null != pins) {
                for (Pin p : pins) {
                    para = p.getName() + S + p.getActiveValue();
                    outFile.println(para);
                }
            }
            comp.saveData(outFile);
        }
    }

    /**
     * The type name is the record's first line, already read by the caller. The header must hold
     * six integers, or the method reports and returns null.
     */
    private static BaseComponent loadModuleComponentFromFile(Reader inFile, String name) {
        String S = " ";

        String control[] = null;
        int i = 0;
        try {
            String lineRead = inFile.readLine().trim();
            String para[] = lineRead.split(S);
            int id = Integer.parseInt(para[i++].trim());
            int tpd = Integer.parseInt(para[i++].trim());
            int resetValue = Integer.parseInt(para[i++].trim());
            int inQty = Integer.parseInt(para[i++].trim());
            int outQty = Integer.parseInt(para[i++].trim());
            int controlLines = Integer.parseInt(para[i++].trim());

            if (controlLines > 0) {
                lineRead = "";
                for (int c = 0; c < controlLines; c++) {
                    // The control lines are joined with spaces and split into one flat array.
                    // Example: lines "A 1" and "B 0" give ["A","1","B","0"], which is passed to
                    // createComponent.
                    lineRead += S + inFile.readLine();
                }
                lineRead = lineRead.trim();
                control = lineRead.split(S);
            }

            BaseComponent bc = CompNode.createComponent(id, name, name, tpd, resetValue, inQty, outQty, control);
//--------load data ------------
            lineRead = inFile.readLine().trim();
            para = lineRead.split(S);
            int number = Integer.parseInt(para[1].trim());
            if (number > 0) {
                bc.loadData(inFile, number);
            }
            return bc;
        } catch (Exception e) {
            Global.displaySb("Error Loading IC File. " + name);
            Global.error("Module 1164 - Error Loading IC File. " + name + " - " + e.getMessage());
        }
        return null;
    }

    /**
     * Removes later duplicates by identity and keeps the first occurrence. It runs backwards so a
     * removal never shifts entries not yet checked. Example: [a,b,a,c,b] becomes [a,b,c].
     */
    public static <T> void removeDuplicate(ArrayList< T> list) {

        for (int i = list.size() - 1; i > -1; i--) {  //loop through array backwards
            for (int j = 0; j < i; j++) {
                if (list.get(i) == list.get(j)) {  //start looping from front to back
                    list.remove(i);   //remove if duplicate is found
                    break;
                }
            }
        }
    }

//-------core data load and save----------------
    private static void saveModuleBaseTrack(BaseTrack track, Writer outFile) {
        String S = " ";

        outFile.println("Track");
        int count = track.sourceCount();
        // The total covers sources and sinks together, so the loader knows how many pin lines to
        // read.
        count += track.sinkCount();
        String para = track.getId() + S + count;
        outFile.println(para);

        if (track.sourceCount() > 0) {
            for (Pin p : track.getSource()) {
                int id;
                // Pins on MOD-type components are written with id 0, which loadModuleTrack maps
                // back to the module being loaded.
                if (p.getComponent().getType() == CompType.MOD) {
                    id = 0;
                } else {
                    id = p.getComponent().getId();
                }
                para = id + S + p.getName() + S + "I";
                outFile.println(para);
            }
        }

        if (track.sinkCount() > 0) {
            for (Pin p : track.getSink()) {
                int id;
                if (p.getComponent().getType() == CompType.MOD) {
                    id = 0;
                } else {
                    id = p.getComponent().getId();
                }
                para = id + S + p.getName() + S + "O";
                outFile.println(para);
            }
        }

    }

    /**
     * Id 0 resolves to the module and any other id to an already loaded component. Any lookup or
     * parse failure reports the error and returns null, which add then drops.
     */
    private static BaseTrack loadModuleTrack(Reader inFile, Module module) {
        String S = " ";
        BaseTrack track;
        BaseComponent component = null;
        try {
            String para[] = inFile.readLine().trim().split(S);

            track = new BaseTrack(Integer.parseInt(para[0]), module);
            int count = Integer.parseInt(para[1]);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    para = inFile.readLine().trim().split(S);
                    int id = Integer.parseInt(para[0]);
                    if (id == 0) {
                        component = module;
                    } else {
                        component = module.getComponentById(id);
                    }
                    Pin p = component.getPinByPinName(para[1].trim());

                    // Giving the module's own IN pins this track as their module track is what
                    // lets calcNewOutputValue start from the inputs.
                    if ((component.getType() == CompType.MOD) && (p.getType() == PinType.IN)) {
                        p.setModuleTrack(track);
                    }

                    // "I" adds the pin as a source, and any other mark adds it as a sink.
                    if (para[2].equals("I")) {
                        track.addModuleSourcePin(p);
                    } else {
                        track.addModuleSinkPin(p);
                    }
                }
            }
            return track;
        } catch (Exception e) {
            Global.displaySb("Error Loading IC File. " + module.getDisplayName());
            Global.error("Module 1276 - Error Loading IC File. " + module.getDisplayName() + " - " + e.getMessage());
        }
        return null;
    }

///////////////// Display and draw data---------------------
    @Override
    public boolean drawComponent() {
        // Pins are split between two sides. left is the larger half and sets the height. Example:
        // 5 pins give left 3 and height 4 * margin, with positions 1 and 2 on the left and 3 to 5
        // on the right.
        int pins = getTotalPinCount();
        int left = (pins / 2) + (pins % 2);
        int margin = Global.PIN_MARGIN;
        int pinLength = Global.PIN_LENGTH;
        int width = Global.IMAGE_WIDTH;
        int height = (left + 1) * margin;
        setHotSpots(new MPoint[pins + 1]);

        // This first image only supplies font metrics to measure the name before the final height
        // is known.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        String str = getUserName();
        if (getUserName().length() > Global.NAME_LENGTH) {
            str = str.substring(0, Global.NAME_LENGTH);
        }
        FontMetrics fm = img.getGraphics().getFontMetrics();
        int strWidth = fm.stringWidth(str);
        // When the vertical name is at least as tall as the body, the height grows to the text
        // width plus one margin so the name fits.
        if (strWidth >= height) {
            height = strWidth + margin;
        }
        img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        g2d.setColor(Color.BLACK);
        // The body is inset by pinLength on both sides to leave room for the pin stubs.
        g2d.fillRoundRect(pinLength, 0, width - 2 * pinLength, height - 1, 2, 2);
        g2d.setColor(Color.WHITE);

        AffineTransform oldAt = g2d.getTransform();
        AffineTransform at = new AffineTransform();
        // Rotates 90 degrees about the text's start point so the name runs downward, starting
        // (height - strWidth) / 2 from the top so it is centred.
        at.setToRotation(Math.toRadians(90), 2 + (width * 2) / 5, (height - strWidth) / 2);
        g2d.setTransform(at);
        g2d.drawString(str, 2 + (width * 2) / 5, (height - strWidth) / 2);

        // Restoring the transform keeps the pin labels horizontal.
        g2d.setTransform(oldAt);

        Font font = new Font(Global.NAME_FONT, Global.NAME_FONT_STYLE, Global.NAME_FONT_SIZE);
        g2d.setFont(font);

        int num;
        int hT = pins / 2;
        Pin pin;
        // Every position from 1 to pins must belong to some pin, because each one is looked up by
        // position.
        for (int i = 1; i <= pins; i++) {
            pin = getPinByPinPosition(i);
            g2d.setColor(Color.BLACK);

            num = pin.getPinPosition();
            // Positions up to hT go on the left at row num. The rest go on the right at row num -
            // hT.
            if (num <= hT) {
                g2d.drawRect(0, num * margin - 4, pinLength, pinLength + 2);
            } else {
                g2d.drawRect(width - pinLength - 1, (num - hT) * margin - 4, pinLength, pinLength + 2);
            }

            g2d.setColor(Color.WHITE);

            str = pin.getDisplayName();
            if (str.length() > Global.PIN_NAME_LENGTH) {
                str = str.substring(0, Global.PIN_NAME_LENGTH);
            }

            if (num <= hT) {
                g2d.drawString(str, pinLength + 4, num * margin + 3);
            } else {
                // Full-length names start 3 pixels further left so right-side labels stay inside
                // the body.
                if (str.length() < Global.PIN_NAME_LENGTH) {
                    g2d.drawString(str, width - (2 * pinLength) - 12, (num - hT) * margin + 3);
                } else {
                    g2d.drawString(str, width - (2 * pinLength) - 15, (num - hT) * margin + 3);
                }
            }

            // Hot spots sit on the outer edge, at x 0 or width, level with the pin's row.
            if (num <= hT) {
                addHotSpotByPinNumber(i, 0, num * margin);
            } else {
                addHotSpotByPinNumber(i, width, (num - hT) * margin);
            }
        }
        g2d.setColor(Color.BLACK);

        setImage(img);
        return true;
    }
}
