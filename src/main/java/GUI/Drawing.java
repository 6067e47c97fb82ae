/*
 * Swing panel that shows and edits the circuit held in Global.circuit: components, tracks,
 * junctions and text labels are placed, wired, selected, moved, deleted and printed here. Mouse
 * and key listeners read Global.state to decide what a gesture means, and setState changes that
 * state and the cursor together. A track is drawn in two steps: a Track-state click starts it from
 * a free pin or an existing track and switches to Draw, and later clicks add bends until it ends
 * on a pin or another track, after which the circuit is recompiled. Selection lives in the sel*
 * fields plus the selection flag, which paintComponent reads to highlight the chosen item.
 */
package GUI;

import Base.Circuit;
import Base.Global;
import Base.Junction;
import Base.MPoint;
import Base.Pin;
import Base.State;
import Base.Track;

import Parts.Clock;
import Parts.CompNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Drawing extends JPanel {

	/**
	 * Logical drawing size, which is returned by getWidth and getHeight and used for the grid, the
	 * preferred size and printing.
	 */
	private int xSize = Global.DRAWING_WIDTH;
	private int ySize = Global.DRAWING_HEIGHT;

	/**
	 * Cursors are built once in the constructor and swapped by setState and mouseMoved.
	 */
	private Cursor trackCursor;
	private Cursor drawCursor;
	private Cursor textCursor;
	private Cursor moveCursor;
	private Cursor defaultCursor;
	private Cursor runCursor;
	private Cursor compCursor;

	/**
	 * When true, paintComponent draws tempCursor, the component image that follows the mouse in
	 * Component state.
	 */
	private boolean drawCustomCursor = false;
	/**
	 * Image drawn by BigCursor; mouseExited swaps it for nullImage and keeps the real one in
	 * tempImage until mouseEntered restores it.
	 */
	public static Image cursorImage;
	public static Image nullImage;
	private static Image tempImage;
	public static Cursor nullCursor;

	/**
	 * Working track being drawn in Draw state; it is not part of the circuit until connectToPin or
	 * connectToTrack adds it.
	 */
	private Track track;
	private CompNode selCompNode;
	private Track selTrack;
	/**
	 * Track the working track started from; drawTrack and mouseMoved refuse to end the working
	 * track on this same track.
	 */
	private Track startTrack;
	private Junction selJunction;
	private TextNode selTextNode;
	/**
	 * Interior grid point of the selected track that mouse drags and arrow keys move; null when
	 * the hit point is the track's start or end point.
	 */
	private MPoint dragPoint;

	/**
	 * True only after a Ready-state click hits an item, so the sel* references can be set by
	 * hovering or popup menus without the item being highlighted.
	 */
	private boolean selection = false;
	/**
	 * oldPoint is the fixed end of the rubber-band segment and tempPoint the last mouse position;
	 * both are shared by the mouse handlers.
	 */
	private MPoint oldPoint;
	private MPoint tempPoint;

	private int INCH = Toolkit.getDefaultToolkit().getScreenResolution();
	/**
	 * Grid spacing in pixels for one centimetre at screen resolution, truncated: at 96 dpi, 96 /
	 * 2.54 = 37.79, so 37.
	 */
	private int increment = (int) (INCH / 2.54);

	private BigCursor tempCursor = new BigCursor();

	Stroke oldStroke;
	float dashLine[] = { 5, 5, 5, 5 };
	/**
	 * Dashed three-pixel stroke used to redraw the selected track so it stands out from normal
	 * tracks.
	 */
	Stroke dashStroke = new BasicStroke(3, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 5, dashLine, 5);

	public Drawing() {

		Global.circuit = new Circuit();
		// Each registration gets its own MouseMovement, so the fields inside that class are not
		// shared between click handling and motion handling; state both need lives in Drawing's
		// fields.
		addMouseListener(new MouseMovement());
		addMouseMotionListener(new MouseMovement());
		addKeyListener(new KeyBoardPress());

		setLayout(null);

		try {

			Toolkit tk = Toolkit.getDefaultToolkit();
			// The panel's own cursor is kept as the default before any custom cursor replaces it;
			// every custom cursor uses the top-left corner as its hot spot.
			defaultCursor = this.getCursor();
			MPoint hot = new MPoint(0, 0);
			Image img = Global.getIconImage("pencil");
			trackCursor = tk.createCustomCursor(img, hot, "point");
			img = Global.getIconImage("pencilDraw");
			drawCursor = tk.createCustomCursor(img, hot, "draw");
			img = Global.getIconImage("compCursor");
			compCursor = tk.createCustomCursor(img, hot, "comp");
			img = Global.getIconImage("nullCursor");
			// The blank image starts as both the BigCursor image and the saved null image.
			cursorImage = nullImage = img;
			nullCursor = tk.createCustomCursor(img, hot, "null");
			runCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
			moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
			setBackground(Global.BACKGROUND_COLOR);
			Global.drawingDesigner = Global.designer;
			Global.Version = "V2.0";
		} catch (Exception e) {
			Global.display("Error Initializing Application. ");
			Global.error("Drawing 163 - Error Initializing Application - "
					+ e.getMessage());
		}

	}

	public void setCircuit(Circuit circuit) {
		Global.circuit = circuit;
	}

	public Circuit getCircuit() {
		return Global.circuit;
	}

	/**
	 * Overrides the component width so callers get the configured drawing size, not the on-screen
	 * bounds.
	 */
	public int getWidth() {
		return xSize;
	}

	/**
	 * Also writes the value back to Global.DRAWING_WIDTH so the global setting matches this panel.
	 */
	public void setWidth(int xSize) {
		this.xSize = xSize;
		Global.DRAWING_WIDTH = this.xSize;
	}

	public int getHeight() {
		return ySize;
	}

	public void setHeight(int ySize) {
		this.ySize = ySize;
		Global.DRAWING_HEIGHT = this.ySize;
	}

	public Dimension getPreferredSize() {
		return new Dimension(xSize, ySize);
	}

	/**
	 * The global state is updated first, then the cursor follows it; Run, Pause and Step all share
	 * the hand cursor.
	 */
	public void setState(State st) {
		Global.setState(st);
		switch (st) {
		case Component:
			this.setCursor(compCursor);
			break;
		case Text:
			this.setCursor(textCursor);
			break;
		case Move:
			this.setCursor(moveCursor);
			break;
		case Ready:
			this.setCursor(defaultCursor);
			break;
		case Track:
			this.setCursor(trackCursor);
			break;
		case Run:
		case Pause:
		case Step:
			this.setCursor(runCursor);
			break;
		default:
			this.setCursor(defaultCursor);
		}
	}

	public State getState() {
		return Global.state;
	}

	/**
	 * Abandons the working track: its hot spot is cleared from the circuit, any pins it had joined
	 * are disconnected, and the panel returns to Ready.
	 */
	public void delWorkingTrack() {
		if (track != null) {
			Global.circuit.clearHotSpot(track);
			if (track.pins != null) {
				for (Pin p : track.pins)
					p.disConnect();
			}
			track = null;
			setState(State.Ready);
			this.repaint();
		}
	}

	/**
	 * Paint order is grid, header text, selection highlight, working track, circuit, then the
	 * floating component cursor, so later layers draw over earlier ones.
	 */
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		if (GlobalView.backgroundGrid) {
			g.setColor(GlobalView.gridColor);
			// Lines start one increment in from the edge, so no grid line is drawn on the left or
			// top border.
			for (int i = increment; i < xSize; i = i + increment)
				g.drawLine(i, 0, i, ySize);
			for (int i = increment; i < ySize; i = i + increment)
				g.drawLine(0, i, xSize, i);
			g.setColor(Color.BLACK);
		}

		Color oldColor = g2.getColor();
		g2.setColor(Color.GRAY);
		g2.drawString(Global.drawingDesigner, 10, 25);
		g2.drawString(Global.Version, 10, 40);
		g2.setColor(oldColor);

		// Only one highlight is drawn; the checks follow the same component, text, junction, track
		// order used elsewhere, and the first non-null reference wins.
		if (selCompNode != null && selection == true) {
			g2.setColor(Color.RED);
			g2.drawRect(selCompNode.getX() - 1, selCompNode.getY() - 1,
					selCompNode.getWidth() + 1, selCompNode.getHeight() + 1);
			g2.setColor(Color.BLACK);
		} else if (selTextNode != null && selection == true) {
			g2.setColor(Color.RED);
			// The box spans upward from getY by the node's height, so getY is treated as the
			// bottom edge of the text.
			g2.drawRect(selTextNode.getX() - 1, selTextNode.getY() - 1
					- selTextNode.getHeight(), selTextNode.getWidth() + 1,
					selTextNode.getHeight() + 1);
			g2.setColor(Color.BLACK);
		} else if (selJunction != null && selection == true) {
			g2.setColor(Color.RED);
			g2.fillRect(selJunction.getX() - 4, selJunction.getY() - 4, 8, 8);
			g2.setColor(Color.BLACK);
		} else if (selTrack != null && selection == true) {
			if (dragPoint != null) {
				g2.setColor(Color.RED);
				g2.fillRect(dragPoint.x - 4, dragPoint.y - 4, 8, 8);
				g2.setColor(Color.BLACK);
			}

			else {
				MPoint pinCord = null;
				oldStroke = g2.getStroke();
				// Indices run from 1 to pathSize minus 2, so the two end points get no marker.
				for (int i = 1; i < selTrack.pathSize() - 1; i++) {
					pinCord = selTrack.getGridPoint(i);
					g2.fillRect(pinCord.x - 2, pinCord.y - 2, 5, 5);
				}
				// The normal drawing is erased first so the dashed version does not sit on top of
				// a solid line.
				selTrack.eraseTrack(g2);
				g2.setStroke(dashStroke);
				selTrack.drawTrack(g2);
				g2.setStroke(oldStroke);

			}
		}

		if (track != null) {
			track.drawTrack(g2);
		}

		Global.circuit.drawCircuit(g2);

		if (drawCustomCursor) {
			tempCursor.draw(g2);
		}

	}

	/**
	 * Printing variant of paintComponent: white background, designer name and circuit only, with
	 * no grid, version, selection or working track.
	 */
	private void printDrawing(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.WHITE);
		g2.fill(new Rectangle(0, 0, this.getWidth(), this.getHeight()));
		g2.setColor(Color.BLACK);
		Color oldColor = g2.getColor();
		g2.setColor(Color.GRAY);
		g2.drawString(Global.drawingDesigner, 10, 25);
		g2.setColor(oldColor);
		Global.circuit.printCircuit(g2);

	}

	public void printCircuit() {
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setJobName(" Print Circuit ");

		pj.setPrintable(new Printable() {
			// Only page 0 exists; the origin is moved to the printable area so the drawing is not
			// clipped by the page margins.
			public int print(Graphics pg, PageFormat pf, int pageNum) {

				if (pageNum > 0) {
					return Printable.NO_SUCH_PAGE;
				}

				Graphics2D g2 = (Graphics2D) pg;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				printDrawing(g2);
				return Printable.PAGE_EXISTS;
			}
		});
		// A cancelled print dialog ends the call without printing.
		if (!pj.printDialog())
			return;
		try {
			pj.print();
		} catch (PrinterException ex) {

			Global.displaySb("ERROR: Printing Circuit."+ex.getMessage());
			Global.error("Drawing 420 - ERROR: Printing Circuit - "+ex.getMessage());
		}
	}

	/**
	 * The loaded circuit is made global before compile so compile and later repaints see the new
	 * circuit.
	 */
	public void load(String fileName) {
		Circuit circuit = new Circuit();
		circuit.loadCircuit(fileName);
		Global.circuit = circuit;
		circuit.compile();
		repaint();
	}
	

	/**
	 * Selection references and the working track are dropped so they do not point into the
	 * discarded circuit.
	 */
	public void resetApplication() {
		Global.circuit = new Circuit();
		track = null;
		selCompNode = null;
		selTrack = null;
		selJunction = null;
		selTextNode = null;
		Global.initialize();
	}

	/**
	 * Delete removes the highlighted item and Escape abandons a track being drawn.
	 */
	class KeyBoardPress implements KeyListener {

		@Override
		public void keyTyped(KeyEvent e) {

			// VK_DELETE has the value 127, the DEL character, so it can be compared with
			// getKeyChar; the same holds for VK_ESCAPE and the ESC character.
			if (selection == true && e.getKeyChar() == KeyEvent.VK_DELETE) {
						if (selCompNode != null) {
							Global.circuit.deleteComponent(selCompNode);
							// Clearing Global.clock allows a new Clock to be placed, since
							// mouseClicked permits only one.
							if(selCompNode.getName().equals("Clock"))Global.clock=null;
							Global.circuit.compile();
							selCompNode = null;
							repaint();
						}

						else if (selTrack != null) {
							Global.circuit.deleteTrack(selTrack);
							// Deleting a component or track changes connectivity, so the circuit
							// is recompiled; a text node does not take part and needs no compile.
							Global.circuit.compile();
							selTrack = null;
							repaint();
						}
						else if (selTextNode != null) {
							Global.circuit.deleteTextNode(selTextNode);
							selTextNode = null;
							repaint();
						}
				selection = false;
			}
			if (Global.state == State.Draw
					&& e.getKeyChar() == KeyEvent.VK_ESCAPE) {
				delWorkingTrack();
				// After Escape the user stays in Track state, ready to start another track.
				setState(State.Track);

			}

		}

		@Override
		public void keyPressed(KeyEvent e) {

			int dx = 0, dy = 0;

			// The whole arrow-key chain is the body of this if, so arrow keys set a one-pixel step
			// only while something is selected or the view is in Move state.
			if (selection == true || Global.state == State.Move)
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					dx = 0;
					dy = 1;
					e.consume();
				}

				else if (e.getKeyCode() == KeyEvent.VK_UP) {
					dx = 0;
					dy = -1;
					e.consume();
				}

				else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					dx = -1;
					dy = 0;
					e.consume();
				}

				else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					dx = 1;
					dy = 0;
					e.consume();
				}

			MPoint p = null;

			// A selected item moves by one pixel in the chosen direction; with no selection in
			// Move state the whole circuit shifts instead.
			if (selection == true) {
				if (dx != 0 || dy != 0) {

					if (selTextNode != null) {
						p = new MPoint(selTextNode.getX() + dx, selTextNode.getY() + dy);
						selTextNode.shift(dx, dy);
										}
					else if (selCompNode != null) {
						p = new MPoint(selCompNode.getX() + dx, selCompNode.getY() + dy);
						selCompNode.moveComponent(p);
					} 
					else if (selJunction != null) {
						p = new MPoint(selJunction.getX() + dx, selJunction.getY() + dy);
						selJunction.move(p);
					} 
					else if (selTrack != null && dragPoint != null) {
						p = new MPoint(dragPoint.x + dx, dragPoint.y + dy);
						selTrack.moveTrack(dragPoint, p);
					}

					
				}
			} else if (Global.state == State.Move) {
				if (dx != 0 || dy != 0) {
					Global.circuit.shift(dx, dy);
					repaint();
				}
			}

			// p is set only when a selected item moved; a Move-state shift repaints above.
			if ((dx != 0 || dy != 0) && p != null) {
				GlobalView.sb.showCoordinates(p);
				repaint();
			}

		}

		@Override
		public void keyReleased(KeyEvent e) {
		
		}

	}

	class MouseMovement implements MouseListener, MouseMotionListener {
		/**
		 * Start point of a track-started working track, later split into a junction when the track
		 * is finished.
		 */
		MPoint prePoint;
		/**
		 * True when the working track began at a pin, false when it began on an existing track
		 * (startTrack at prePoint).
		 */
		boolean startedAtPin;
		Junction junction;
		/**
		 * pinNum 0 means no pin was found at the point; pin is the pin being connected.
		 */
		int pinNum;
		Pin pin;

		/**
		 * Ends the working track on a pin: if it began on a track, that track is split at prePoint
		 * and joined through a new junction first; then the track joins the pin, is added to the
		 * circuit and the circuit is recompiled.
		 */
		private void connectToPin() {

			if (!startedAtPin) {
				junction = Global.circuit.divideTrackFromPoint(startTrack,prePoint);
				junction.connectTrack(track);
			}

			track.connectPin(pin);
			// Uses pinNum and selCompNode from the click that reached the pin, so drawTrack must
			// set both before calling.
			oldPoint = tempPoint = selCompNode.getPinHotSpotByPinPosition(pinNum);
			track.setTrackStateBasedOnPin(pin);
			Global.circuit.addTrack(track);

			// Junction and track lists are refreshed only when a split was made at the start.
			if (!startedAtPin)
				Global.circuit.updateJunctionsAndTracks();
			
			track = null;
			setState(State.Track);
			Global.circuit.compile();

		}

		/**
		 * Ends the working track on another track: both the start track (if any) and the target
		 * track are split into junctions, and the end point is snapped to the target junction's
		 * centre.
		 */
		private void connectToTrack(MPoint point) {

			if (!startedAtPin) {
				junction = Global.circuit.divideTrackFromPoint(startTrack,prePoint);
				junction.connectTrack(track);
			}

			junction = Global.circuit.divideTrackFromPoint(selTrack, point);
			junction.connectTrack(track);
			track.addGridPoint(new MPoint(junction.center));
			Global.circuit.addTrack(track);

			if (!startedAtPin)
				Global.circuit.updateJunctionsAndTracks();

			// The new track takes the target track's state when that state's ordinal is higher
			// than its own.
			if(selTrack.getState().ordinal()>track.getState().ordinal())track.setState(selTrack.getState());
			track = null;
			setState(State.Track);
			Global.circuit.compile();

		}

		/**
		 * The track takes its state from the pin, and both rubber-band points start at the pin's
		 * hot spot rather than the raw click point.
		 */
		private void startNewTrackFromPin(int pinNum) {
			
			track = new Track(Global.trackID++);
			pin = selCompNode.getPinByPinPosition(pinNum);
			track.connectPin(pin);
			oldPoint = tempPoint = selCompNode.getPinHotSpotByPinPosition(pinNum);
			track.setTrackStateBasedOnPin(pin);
			startedAtPin = true;
			junction = null;
			setState(State.Draw);
		}

		/**
		 * Remembers the start track and point so the split can be made only when the track is
		 * finished.
		 */
		private void startNewTrackFromTrack(MPoint point) {

			track = new Track(Global.trackID++);
			track.addGridPoint(new MPoint(point));
			track.setState(selTrack.getState());
			startTrack = selTrack;
			prePoint = point;
			oldPoint = tempPoint = point;
			startedAtPin = false;
			setState(State.Draw);

		}

		/**
		 * A pin that is already connected starts nothing; a hit component takes priority over a
		 * hit track.
		 */
		private void startNewTrack(MPoint point) {
			pinNum = 0;
			if (selCompNode != null) {
				pinNum = selCompNode.getPinByLocation(point);
				if (pinNum != 0 && !selCompNode.isPinConnected(pinNum)) {
					startNewTrackFromPin(pinNum);
				}
			} else if (selTrack != null) {
				startNewTrackFromTrack(point);
			}
		}

		/**
		 * Decides what a Draw-state click does: finish on a free compatible pin, finish on a
		 * different compatible track, or add a bend at the point.
		 */
		private void drawTrack(MPoint point) {

			pinNum = 0;
			if (selCompNode != null) {
				pinNum = selCompNode.getPinByLocation(point);
			}
			if (pinNum != 0) {

				Drawing.this.setCursor(trackCursor);
				pin = selCompNode.getPinByPinPosition(pinNum);
				if (!selCompNode.isPinConnected(pinNum)) {
					if (track.canConnectToPin(pin)) {
						connectToPin();
					}
				}
			} else if (selTrack != null) {
				if ((selTrack != startTrack) && track.canConnectToTrack(selTrack)) {
					connectToTrack(point);
				}
			} else {
				// With no hit, the click becomes a bend point and the next rubber-band segment
				// starts from here.
				if (track != null)
					track.addGridPoint(new MPoint(point));
				oldPoint = point;
			}
		}

		/**
		 * Moves the selected item by the mouse delta dp, using the same priority order as
		 * findSelectedItem.
		 */
		private void moveSelectedPart(MPoint dp) {

			MPoint p;
			if (selTextNode != null) {
				selTextNode.shift(dp);
			} else {
				if (selCompNode != null) {
					p = new MPoint(selCompNode.getX() + dp.x, selCompNode.getY() + dp.y);
					selCompNode.moveComponent(p);
				} else {
					if (selJunction != null) {
						p = new MPoint(selJunction.getX() + dp.x, selJunction.getY() + dp.y);
						selJunction.move(p);
					} else {
						if (selTrack != null && dragPoint != null) {
							p = new MPoint(dragPoint.x+dp.x,dragPoint.y+dp.y);
							selTrack.moveTrack(dragPoint, p);
						}
					}
				}
			}
			repaint();
		}

		/**
		 * Clears every selection, then hit-tests text nodes, components, junctions and tracks in
		 * that order, keeping only the first hit.
		 */
		private void findSelectedItem(MPoint point) {
			selCompNode = null;
			selTrack = null;
			selJunction = null;
			selTextNode = null;
			selection = false;
			selTextNode=TextNode.getHitTextNode(point,Global.circuit.getTextNodes());
			if (selTextNode == null) {
				selCompNode = Global.circuit.getHitComponent(point);
				if (selCompNode == null) {
					selJunction = Global.circuit.getHitJunction(point);
					if (selJunction == null) {
						selTrack = Global.circuit.getHitTrack(point);
						if (selTrack != null) {
							dragPoint = selTrack.getTrackGridPoint(point);
							// Track end points are excluded from dragging, so only interior bend
							// points can be moved.
							if (selTrack.getStartPoint().equals(dragPoint)
									|| selTrack.getEndPoint().equals(dragPoint)) {
								dragPoint = null;
							}
						}
					}
				}
			
			}
		}

		public void mouseClicked(MouseEvent event) {
			
			MPoint point = new MPoint(event.getX(), event.getY());

			requestFocusInWindow();
			if (event.getButton() == MouseEvent.BUTTON1) {
				// Each click first re-runs the hit test, so the case below sees the item under the
				// pointer.
				findSelectedItem(point);

				switch (Global.state) {
				case Component:
					// Global.clock records the one allowed Clock; placing a second is refused with
					// a message.
					if(Global.name.equals("Clock")&& Global.clock != null){
						JOptionPane.showMessageDialog(null,"  Only one Clock is allowed in a Circuit");
						break;
					}
					else {
						selCompNode = CompNode.createComponent(Global.componentID++, point.x, point.y, Global.name, Global.getCompName(), new String[0]);
						if (selCompNode != null) {
							Global.circuit.addComponent(selCompNode);
							if(Global.name.equals("Clock"))Global.clock= (Clock) selCompNode;						
						}
						break;
					}
				case Text:
					selTextNode = TextNode.addTextNode(Global.textNodeID++,point.x,point.y);
					if(selTextNode!=null){
						Global.circuit.addTextNode(selTextNode);
					}
					break;
				case Track:
					// No break: the Track case falls through into Draw, so drawTrack also runs on
					// the click that started the track.
					startNewTrack(point);
				case Draw:
					drawTrack(point);
					break;
				case Run:
				case Step:
					if (selCompNode != null) {
						// The click position is made relative to the component's location before
						// it is passed to toggle.
						selCompNode.toggle(point.sub(selCompNode.getLocation()));
					}
					break;
				case Ready:
					// Selection is only switched on in Ready state; in other states the hit item
					// is not highlighted.
					if (selCompNode != null || selJunction != null || selTrack != null || selTextNode!=null) {
						selection = true;
					} 
				default:
					break;
				}
				repaint();
			}

		}

		public void mouseDragged(MouseEvent event) {
			MPoint point = new MPoint(event.getX(), event.getY());
			// tempPoint holds the previous mouse position, so dp is the movement since the last
			// event: from (10,10) to (13,8) gives (3,-2).
			MPoint dp = point.sub(tempPoint);
			tempPoint = point;

			GlobalView.sb.showCoordinates(point);
			// Ready state drags the selected item; Move state drags the whole circuit; other
			// states only show coordinates.
			if (!dp.isZero() && Global.state == State.Ready)
				moveSelectedPart(dp);
			if (!dp.isZero() && Global.state == State.Move) {
				
				Global.circuit.shift(dp.x, dp.y);
				repaint();
			}
			
			repaint();

		}

		public void mousePressed(MouseEvent event) {
			
			MPoint point = new MPoint(event.getX(), event.getY());
			
			// Press and release both hit-test and check the popup trigger, since which of them
			// triggers a popup depends on the platform.
			findSelectedItem(point);

			if (selCompNode != null) {

				CompMenu compMenu = new CompMenu(Global.circuit, selCompNode);
				if (compMenu.isPopupTrigger(event))
					compMenu.show(event.getComponent(), point.x, point.y);
			}
			else if (selTextNode != null) {

				TextMenu textMenu = new TextMenu(selTextNode);
				if (textMenu.isPopupTrigger(event))
					textMenu.show(event.getComponent(), point.x, point.y);
			}
			
		}

		public void mouseReleased(MouseEvent event) {
			
			MPoint point = new MPoint(event.getX(), event.getY());

			findSelectedItem(point);

			if (selCompNode != null) {

				CompMenu compMenu = new CompMenu(Global.circuit, selCompNode);
				if (compMenu.isPopupTrigger(event))
					compMenu.show(event.getComponent(), point.x, point.y);
			}
			
			else if (selTextNode != null) {

				TextMenu textMenu = new TextMenu(selTextNode);
				if (textMenu.isPopupTrigger(event))
					textMenu.show(event.getComponent(), point.x, point.y);
			}
		}

		public void mouseExited(MouseEvent event) {
			// Hides the floating component image while the pointer is outside the panel, keeping
			// the real image in tempImage.
			if (Global.state == State.Component) {
				drawCustomCursor = false;
				tempImage = cursorImage;
				cursorImage = nullImage;
				repaint();
			}
		}

		public void mouseEntered(MouseEvent event) {
			if (Global.state == State.Component) {
				drawCustomCursor = true;
				// Restores the image only if mouseExited had blanked it.
				if (cursorImage == nullImage) {
					cursorImage = tempImage;
				}
			}
		}

		public void mouseMoved(MouseEvent event) {

			MPoint point = new MPoint(event.getX(), event.getY());
			GlobalView.sb.showCoordinates(point);

			if (Global.state == State.Component) {
				tempCursor.x = point.x;
				tempCursor.y = point.y;
				repaint();
			}

			// Hovering in Track or Draw state updates the hit component and track, and the cursor
			// changes to the draw pencil only where a click would start or end a track.
			if (Global.state == State.Track || Global.state == State.Draw) {
				selCompNode = Global.circuit.getHitComponent(point);
				selTrack = Global.circuit.getHitTrack(point);
				Drawing.this.setCursor(trackCursor);
			}
			if (Global.state == State.Track) {
				if (selCompNode != null) {
					pinNum = selCompNode.getPinByLocation(point);
					if (pinNum != 0) {
						if (!selCompNode.isPinConnected(pinNum)) {
							Drawing.this.setCursor(drawCursor);
						}
					}
				}

				else if (selTrack != null) {
					Drawing.this.setCursor(drawCursor);
				}
			} else if (Global.state == State.Draw) {

				if (selCompNode != null) {
					pinNum = selCompNode.getPinByLocation(point);
					if (pinNum != 0) {
						if (!selCompNode.isPinConnected(pinNum)) {
							Pin pn = selCompNode.getPinByPinPosition(pinNum);
							if (track.canConnectToPin(pn)) {
								Drawing.this.setCursor(drawCursor);
							}
						}
					}
				} else if (selTrack != null) {
					if ((selTrack != startTrack)&& track.canConnectToTrack(selTrack)) {
						Drawing.this.setCursor(drawCursor);
					}
				}
	
				// rubber-band line: XOR erases the previous segment and draws the new one
				Graphics2D g2d = (Graphics2D) Drawing.this.getGraphics();
				g2d.setXORMode(Drawing.this.getBackground());
				g2d.drawLine(oldPoint.x, oldPoint.y, tempPoint.x, tempPoint.y);
				g2d.drawLine(oldPoint.x, oldPoint.y, point.x, point.y);
				g2d.dispose();
			}
			// Updated in every state so the next drag or rubber-band step measures from this
			// position.
			tempPoint = point;

		}

	}

	/**
	 * Floating cursor in Component state: draws cursorImage at the mouse with its coordinates just
	 * above and to the left.
	 */
	class BigCursor {
		public int x, y;
		String str;

		public void draw(Graphics2D g) {
			str = x + ", " + y;
			g.drawImage(cursorImage, x, y, null);
			g.drawString(str, x - 5, y - 5);
		}
	}

}
