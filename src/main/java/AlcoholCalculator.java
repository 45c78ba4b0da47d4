import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class AlcoholCalculator extends MIDlet implements CommandListener
{
   private Display display = Display.getDisplay(this);//Anzeige
   private Form Eingabe = new Form("Informations");//Für Datenübergabe
   private Form AlkoholWerte;//Für ergebnisauslesen
   private Command CommandExit;//command Button Exit
   private Command CommandBerechnen;//command Button Berechnen
   private Command CommandZurück;//command Button Zurück zu Eingabe
   private StringItem Alkohol;//Text wo entgueltig Alkohol dargestellt wird
   private int Alk;//Promillewert in Hundertsteln
   private int Alkprozent;//Alkoholgehalt in Prozent
   private int Masse;//Körpergewicht in kg
   private int AlkMenge;//Getränkemenge in ml
   private int LängeString;
   private Integer Körpergewicht;//Klasse Integer für Gewicht
   /**
    * At most 3 digits, so the mass is at most 999.
    */
   private TextField Gewicht = new TextField("Your body mass(kg): ","70",3,TextField.NUMERIC);
   private Integer Prozent;//Klasse Integer für Prozentgehalt
   private TextField Volumenprozent = new TextField("%Alc: ","5",3,TextField.NUMERIC);
   private Integer Alkoholmenge;//Klasse Integer für Alkoholmenge
   private TextField Menge = new TextField("Quantity (ml): ","500",5,TextField.NUMERIC);
   private ChoiceGroup Geschlecht = new ChoiceGroup("Gender:",ChoiceGroup.EXCLUSIVE);
   private String Zwischenspeicher;//Variable für alles
   public AlcoholCalculator()
   {
      Geschlecht.append("Woman",null);//Auswahlmöglichkeit Frau
      Geschlecht.append("Man",null);//Auswahlmöglichkeit Mann

      Alk = 5;//Initialiesierung Promillewert gesmant
      Alkprozent = 6;//Initialisierung Prozentgehalt
      Masse = 65;//Initialisierung Gewicht int
      AlkMenge = 5;//Initialisierung Alkoholmenge
      Körpergewicht = new Integer(6);//Inititialiserung Integer Gewicht
      Prozent = new Integer(8);//Initialisierung Integer Prozentgehalt
      Alkoholmenge = new Integer(5);//Initialiserung Integer Alkoholmenge
      Zwischenspeicher = new String("");//Initialisierung leerer String
      // This text is always replaced before the result form is shown, so the initial value never
      // appears.
      Alkohol = new StringItem("Your blood-alcohol concentration:   ",String.valueOf(Alk));
      CommandExit = new Command("Exit",Command.SCREEN,1);
      CommandBerechnen = new Command("Calculate",Command.SCREEN,1);
      CommandZurück = new Command("Back",Command.SCREEN,1);
      AlkoholWerte = new Form("Alcohol");
      Eingabe.addCommand(CommandExit);//Hinzufügen Button Exit
      Eingabe.addCommand(CommandBerechnen);//Hinzufügen Button Berechnen
      AlkoholWerte.addCommand(CommandZurück);
      Eingabe.append(Gewicht);//Hinzufügen Text Gewichtstextbox
      Eingabe.append(Volumenprozent);//Hinzufügen Text Prozenttextbox
      Eingabe.append(Menge);//Hinzufügen Text Alkoholmengentextbox
      Eingabe.append(Geschlecht);
      AlkoholWerte.append(Alkohol);//Hinzufügen für StringItem

      Eingabe.setCommandListener(this);// CommandListener aktualierungregister
   }
   public void startApp()
   {
      display.setCurrent(Eingabe);//Aktualisierung Fensterdarstellung
   }
   public void pauseApp(){}
   public void destroyApp(boolean unconditional){}
   public void commandAction(Command c,Displayable d)
   {
      if(c == CommandExit)
      {
         destroyApp(false);
         notifyDestroyed();
      }
      if(c == CommandBerechnen)
      {
         // An empty field or a body mass of 0 throws; an alert then asks for the entries again.
         try
         {
         Zwischenspeicher = this.Gewicht.getString();
         Körpergewicht = Integer.valueOf(Zwischenspeicher);
         Masse = Körpergewicht.intValue();//auslesen Gewicht
         Zwischenspeicher = Volumenprozent.getString();
         Prozent = Integer.valueOf(Zwischenspeicher);
         Alkprozent = Prozent.intValue();//auslesen Prozentgehlt
         Zwischenspeicher = Menge.getString();
         Alkoholmenge = Integer.valueOf(Zwischenspeicher);
         AlkMenge = Alkoholmenge.intValue();
         /**
          * Promille in Hundertsteln: Menge * Prozent * 0,8 / (Gewicht * Reduktionsfaktor),
          * Reduktionsfaktor 0,6 für Frau und 0,7 für Mann
          * **/
         if(Geschlecht.getSelectedIndex() == 0)
         {
            // Integer arithmetic gives hundredths of a per mille, truncated after each division.
            // Defaults for a woman: 500*5*80 = 200000, /70 = 2857, /60 = 47, shown as 0,47. A mass
            // of 0 throws ArithmeticException.
            Alk = (AlkMenge*Alkprozent*80)/Masse/60;
         }
         // An EXCLUSIVE group with entries always has one selected, so exactly one branch sets
         // Alk.
         if(Geschlecht.getSelectedIndex() == 1)
         {
            // Same formula with factor 70: 200000/70 = 2857, /70 = 40, shown as 0,40.
            Alk = (AlkMenge*Alkprozent*80)/Masse/70;
         }
         }
         catch(Exception e)
         {
            display.setCurrent(new Alert("Error","Please enter numbers, with a body mass above 0.",null,AlertType.ERROR),Eingabe);
            return;
         }
         Zwischenspeicher = String.valueOf(Alk);
         // Inserts a comma before the last two digits and pads short values: 123 becomes 1,23, 40
         // becomes 0,40 and 7 becomes 0,07.
         LängeString = Zwischenspeicher.length();
         //Ausgabe mit zwei Nachkommastellen
         if(LängeString >2)
            Alkohol.setText(new String(Zwischenspeicher.substring(0,LängeString-2)+","+Zwischenspeicher.substring(LängeString-2,LängeString)+"  0/00"));
         if(LängeString == 2)
            Alkohol.setText(new String("0,"+Zwischenspeicher+"  0/00"));
         if(LängeString<2)
            Alkohol.setText(new String("0,0"+Zwischenspeicher+"  0/00"));
         display.setCurrent(AlkoholWerte);
         // Back only appears once this form is current, so registering here still comes before any
         // Back command.
         AlkoholWerte.setCommandListener(this);
       }
      if(c == CommandZurück)
      {
        display.setCurrent(Eingabe);
        Eingabe.setCommandListener(this);
      }
      }
    }
