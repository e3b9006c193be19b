/*
 * Shows one love quote and its author each day and lets the user share it. setQuoteVector fills
 * two parallel vectors, where the same index holds a quote and its author, and the current day of
 * the month picks that index. The share text is built once in onCreate. The send button later
 * wraps it in an ACTION_SEND intent, adds a store link for this package, and shows a chooser.
 */
package fenvedex.tools.weddingcountdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Vector;

public class Quote extends Activity {

   Context context;
   SharedPreferences sP;
   Resources res;
   String theme;

   int screenWidth; 
   int screenHeight; 

   int xDim, yDim;

   /**
    * quotes and authors must stay the same length and in the same order, because they are always
    * read with the same index.
    */
   Vector<String> quotes;
   Vector<String> authors;

   int bg, bg1, bg2, bg3, bg4, bg5, bg6, bg7, bg8, bg9, bg10, bg11, bg12, bg13, bg14, bg15;

   ImageView bgImage;

   TextView quote, author;
   Button send;

   /**
    * Holds 1–31 after onCreate; it is the vector index directly, with no offset.
    */
   int currentDay = 0;

   String userBackgroundImagePath;
   boolean userimage = false;

   // Today's quote and author, used as the body of the shared text.
   StringBuilder sb = new StringBuilder();

   @Override

   protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      setContentView(R.layout.quote);
      context = this;
      res = getResources();
      // The shared preference store is opened here, but onCreate reads nothing from it.
      sP = PreferenceManager.getDefaultSharedPreferences(this);
      quotes = new Vector<String>();
      authors = new Vector<String>();

      quote = (TextView)findViewById(R.id.quote);
      author = (TextView)findViewById(R.id.author);
      send = (Button)findViewById(R.id.send);
      // Both sizes are read once at creation and kept in fields; the quote layout does not use
      // them.
      screenWidth = getScreenWidth();
      screenHeight = getScreenHeight();
      
      // Both vectors must be filled before the elementAt calls below, or they would throw
      // ArrayIndexOutOfBoundsException.
      setQuoteVector();

      // On the 5th of the month the index is 5, which is the sixth pair added in setQuoteVector.
      // The quote changes at midnight only when onCreate runs again.
      currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
      quote.setText(quotes.elementAt(currentDay));
      author.setText(authors.elementAt(currentDay));

      // The share body is the quote wrapped in double quotes, a newline, the author, and a final
      // newline. It is built once, so it matches the quote shown on screen.
      sb.append("\"");
      sb.append(quotes.elementAt(currentDay));
      sb.append("\"");
      sb.append('\n');
      sb.append(authors.elementAt(currentDay));
      sb.append('\n');
      send.setOnClickListener(new View.OnClickListener() {
         @Override

         public void onClick(View v) {

            // Building a fresh intent on each tap and wrapping it in createChooser lets the user
            // pick the target app every time.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Love Quote");
            // The link points to the store listing for whatever package this activity runs in.
            // Uri.parse output is joined in through its string form.
            String ref = "<br><br><b>Download Wedding Countdown App</b>:<br>" +
                  Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // Joining with + turns the parsed HTML into a plain String. Only its text is sent,
            // with the break tags as line breaks.
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString() + Html.fromHtml(ref));
            startActivity(Intent.createChooser(intent, "Share via"));
         }

      });


   }

   /**
    * Every add pairs one quote with one author, and the call order sets each pair's index.
    * Reordering changes which day shows which quote, and adding to only one vector would mismatch
    * every later author. There are 33 pairs, at indices 0 to 32.
    */
   private void setQuoteVector(){
      quotes.add("So it’s not gonna be easy. It’s gonna be really hard. We’re gonna have to work at this every day, but I want to do that because I want you. I want all of you, forever, you and me, every day…");
      authors.add("Ryan Gosling, The Notebook");
      quotes.add("No, I don’t think I will kiss you, although you need kissing, badly. That’s what’s wrong with you. You should be kissed and often, and by someone who knows how.");
      authors.add("Gone with the Wind");
      quotes.add("My heart is, and always will be, yours.");
      authors.add("Sense and Sensibility");
      quotes.add("It was a million tiny little things that, when you added them all up, they meant we were supposed to be together… and I knew it."); 
      authors.add("Tom Hanks, Sleepless In Seattle");
      quotes.add("Love means never having to say you’re sorry.");
      authors.add("Ali MacGraw, Love Story");
      quotes.add("The best love is the kind that awakens the soul; that makes us reach for more, that plants the fire in our hearts and brings peace to our minds. That’s what I hope to give you forever.");
      authors.add("The Notebook");
      quotes.add("Hearts will never be practical until they are made unbreakable.");
      authors.add("Wizard of Oz");
      quotes.add("Your heart is free, have the courage to follow it.");
      authors.add("Braveheart");
      quotes.add("Don’t forget I’m just a girl, standing in front of a boy, asking him to love her.");
      authors.add("Notting Hill");
      quotes.add("I’m scared of walking out of this room and never feeling the rest of my whole life the way I feel when I’m with you.");
      authors.add("Dirty Dancing");
      quotes.add("I'm selfish, impatient and a little insecure. I make mistakes, I am out of control and at times hard to handle. But if you can't handle me at my worst, then you sure as hell don't deserve me at my best.");
      authors.add("Marilyn Monroe");
      quotes.add("Love is a promise; love is a souvenir, once given never forgotten, never let it disappear.");
      authors.add("John Lennon");
      quotes.add("And in the end, the love you take, is equal to the love you make.");
      authors.add("Paul McCartney");
      quotes.add("Love to me is someone telling me, 'I want to be with you for the rest of my life, and if you needed me to I'd jump out of a plane for you.");
      authors.add("Jennifer Lopez");
      quotes.add("The heart wants what it wants. There's no logic to these things. You meet someone and you fall in love and that's that.");
      authors.add("Woody Allen");
      quotes.add("No matter what has happened. No matter what you’ve done. No matter what you will do. I will always love you. I swear it.");
      authors.add("Defiance by C.J. Redwine");
      quotes.add("I wanted to tell you that wherever I am, whatever happens, I’ll always think of you, and the time we spent together, as my happiest time. I’d do it all over again, if I had the choice. No regrets.");
      authors.add("Boundless by Cynthia Hand");
      quotes.add("The best love is the kind that awakens the soul and makes us reach for more, that plants a fire in our hearts and brings peace to our minds. And that's what you've given me. That's what I'd hoped to give you forever");
      authors.add("Nicholas Sparks");
      quotes.add("And he took her in his arms and kissed her under the sunlit sky, and he cared not that they stood high upon the walls in the sight of many.");
      authors.add("J.R.R. Tolkien");
      quotes.add("Being deeply loved by someone gives you strength, while loving someone deeply gives you courage.");
      authors.add("Lao Tzu");
      quotes.add("If I had a flower for every time I thought of you...I could walk through my garden forever.");
      authors.add("Alfred Tennyson");
      quotes.add("One is loved because one is loved. No reason is needed for loving.");
      authors.add("Paulo Coelho, The Alchemist");
      quotes.add("Every heart sings a song, incomplete, until another heart whispers back. Those who wish to sing always find a song. At the touch of a lover, everyone becomes a poet.");
      authors.add("Plato");
      quotes.add("Love does not consist of gazing at each other, but in looking outward together in the same direction.");
      authors.add("Antoine de Saint-Exupéry, Airman's Odyssey");
      quotes.add("We loved with a love that was more than love.");
      authors.add("Edgar Allan Poe");
      quotes.add("Love is an irresistible desire to be irresistibly desired.");
      authors.add("Robert Frost");
      quotes.add("It was love at first sight, at last sight, at ever and ever sight.");
      authors.add("Vladimir Nabokov, Lolita");
      quotes.add("If you love somebody, let them go, for if they return, they were always yours. If they don't, they never were.");
      authors.add("Khalil Gibran");
      quotes.add("When you trip over love, it is easy to get up. But when you fall in love, it is impossible to stand again.");
      authors.add("Albert Einstein");
      quotes.add("Love has nothing to do with what you are expecting to get - only with what you are expecting to give - which is everything");
      authors.add("Katharine Hepburn, Me: Stories of My Life");
      quotes.add("Where we love is home, home that our feet may leave, but not our hearts.");
      authors.add("Oliver Wendell Holmes");
      quotes.add("If you love something, set it free. If it comes back to you, it's yours. If it doesn't, it never was. We do not possess anything in this world, least of all other people.");
      authors.add("Ancient Chinese Proverb");
      // This last pair sits at index 32.
      quotes.add("You know your're in love when you can't fal asleep because reality is finally better than your dreams.");
      authors.add("Dr. Seuss");

   }
   /**
    * Reads the metrics through the activity's own WindowManager and returns the width in pixels.
    */
   public int getScreenWidth() {
      // Get the device screen metrics
      DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

      // Get the Screen width in pixels
      int screenWidth = displaymetrics.widthPixels;

      return screenWidth;
   }

   /**
    * Same lookup as getScreenWidth, returning the height in pixels instead.
    */
   public int getScreenHeight() {
      // Get the device screen metrics
      DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

      // Get the Screen height in pixels
      int screenHeight = displaymetrics.heightPixels;

      return screenHeight;
   }
}
