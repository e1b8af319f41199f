/*
 * Holds a fixed list of short German one-line texts in a single public static array, with nothing
 * else declared in the class.
 */
package client.gui;

/**
 * The class is abstract and declares no constructor or methods, so it is not instantiated; code
 * reaches the list only through the class name, as Splashes.SPLASHES.
 */
public abstract class Splashes {
	
	/**
	 * The final modifier fixes the array reference, not its elements. Each entry is a complete
	 * display string on its own, and the array length comes straight from the literal, so any
	 * index from 0 to SPLASHES.length - 1 selects one whole text. Entries written with doubled
	 * escaped quotes, such as \"\"KI\"\", produce two quote characters in a row in the resulting
	 * text. Letters such as ä, ö, ü and ß appear directly in the source, so the file must be
	 * compiled with an encoding that keeps them intact.
	 */
	public static final String[] SPLASHES = new String[] {
			"Aus der Toiletten-Werbung!", "0% pur!", "Kann *.,-#+~ enthalten!", "Mehr Polygone!", "Sexy!",
			"Erstellt von Satan!", "Er ist hier!", "Das Schlimmste seiner Klasse!", "Es ist vollendet (nicht)!",
			"Mehr oder weniger frei von Drachen!", "Weniger als -5 verkauft!", "Dev!", "Alpha!", "Beta!",
			"Spinnen überall!", "Es ist ein Spiel!", "Hergestellt im Schattenland!", "Benutzt LWJGL!",
			"Tastatur ist kompatibel!", "Undokumentiert!", "Explodierende Sonnen!", "Das ist ein Mond!",
			"Mit Quellcode (mehr oder weniger)!", "Mit Klasse(n)!", "Niemals auf Steam - und das ist auch gut so!",
			"Garfiiieeeeeeeld!", "Jetzt ohne Schwierigkeit!", "Verbessert!", "9% frei von Bugs!",
			"Absolut keine Memes!", "Kostenlose Vampirzähne!", "Fragen Sie Ihnen Arzt oder Apotheker!",
			"Alle Bergleute sind willkommen!", "Cloud-Computing!", "Frei von \"\"KI\"\"!", "Legal in Norwegen!",
			"Illegal in China!", "Schwer zu beschreiben!", "Technisch gesehen gut!", "Euklidisch!", "Jetzt in 4D?!",
			"Ja, Sir!", "Ja, Miss!", "Von Trollen gespielt!", "OpenGL 3.1 oder höher!", "Dann komm doch her!",
			"Zufälliger Text!", "Ruf deine Mutter an!", "Monster-Streitigkeiten!", "Von Melonen geliebt!",
			"Ultimative Edition!", "Merkwürdig!", "Wasserfest!", "Nicht brennbar!", "Oha, du!",
			"Alles ist voller Zerstörung!", "Voll mit Sternen, Planeten und Monden!", "Wissenschaftlich!",
			"Trage nix bei und höre weg!", "Grabe niemals nach unten, wenn du keine Erze brauchst!",
			"Mache nie Pause!", "Größer als die Erde!", "Phobos-Anomalie!", "0% Zucker!", "180% Alkohol!",
			"Referenz-Implementation!", "Frei mit zwei.. äähhh fünf Typen mit Essen!", "Verteile die Erde gut!",
			"8263273626252622872652 Zeilen Quellcode (287228 am 30.7.)!", "Das Werk von Luzifer!", "mureh srednA!",
			"GTX750Ti!", "Bringe mir Mentos und Cola!", "Thematisch!", "Pneumatisch!", "Achteckig!",
			"Doppelt gepuffert!", "Fan-Fiction!", "Internet-Funktionalität!", "Mau! Mau! Mau!",
			"Regionale Ressourcen!", "Goggle anllyticsed:DD :DDD:D!", "Unterstützt jetzt äöüß!",
			"MAP11 hat zwei Namen!", "...!", "Bienen, Mienen, Minen, W-!", "Erze!", "Schnell reagierende Portale!",
			"Probiere den Warp aus!", "Schaue nicht direkt auf die Bugs!", "Gruselig!", "Darüber gewittert!",
			"Strahlung ist klasse!", "Riesige Landeszüge voll mit TNT!", "Willkommen zu deinem Ende! Muahahahahahaha!",
			"Behandlung für Ihren Hautausschlag!", "Informationen wollen frei sein!", "Der TNT-Block ist ein Spion!",
			"Turing-unvollständig!", "Lasst unsere Schlachten beginnen!", "Der Himmel ist die Grenze - oder auch nicht!",
			"Dein PC hat tolle Haare, mach das Ding mal sauber!", "Shen hat auch tolle Haare!", 
			"Diese Nachricht sollte niemals als Splash-Text erscheinen, oder etwa doch? Trololololol!",
			"0815!", "666!", "Geh zu den fernen Ländern und weiter!", "Probiere auch Stellaris!",
			"Probiere auch Garry's Mod!", "Probiere auch GZDoom!", "Probiere auch OpenTTD!", "Probiere auch Kaffee!",
			"Probiere auch Vodka!", "Probiere auch Tee!", "Probiere auch Wasser!", "Probiere auch Saft!",
			"Lese mehr Bücher!", "Weniger süchtig machend als [zensiert da NSFW]!", "Dies ist meine echte Gestalt! Muahahahaha!",
			"Verschwende keine Zeit mit \"\"KI\"\"!", "Erstellt von einer Katze!", "Hat kein Ende!", "Endlich vollständig!",
			"Voll mit Features!", "Test!", "Nicht konventionell!", "Nicht kommerziell!", "Platziere ALL die Blöcke!",
			"Spielen am PC seit 1992!", "Von den Straßen von Nibelheim!", "Technologisch!", "Hallo Japan!", "Hallo Korea!",
			"Hallo Wales!", "Hallo Polen!", "Hallo China!", "Hallo Russland!", "Hallo Griechenland!",
			"Mein Leben für Aiur (warte mal..)!", "Lenny lenny = new Lenny(\"(°^°)\");", "Das kannst du nicht erklären! - Oder etwa doch??",
			"Copyright bedeutet LOSER in allen Sprachen!", "Mein Shizun bewacht das Tor!", "Füttere keine Landminen an Piranhas!",
			"Schwerter für alle!", ".party().crash().commitWarcrimes().forTheEmperor()!", "Extrem gruselig!", "Jetzt mit extra Sprengstoff!",
			"Nicht kompatibel zu Java 6!", "Oha.", "Was'n los, Doc?", "Mach einen großen Zaun drum herum! Oder du wirst v-",
			"Lege eine Landmine drüber!", "Eines Tages, irgendwann in der Zukunft, wird mein Werk r3- ÄÄHHH kopiert werden!",
			"Jetzt mit zusätzlichem Zeug!", "Hurra, Atombomben für alle!", "So süß, wie ein schöner ****!",
			"Jetzt mit Mehrspieler!", "Mach dich bereit zum Ruinieren!", "Mach dich bereit zum Experimentieren!",
			"Mach dich bereit zum Kollabieren!", "Mach dich bereit zum Explodieren!", "Mach dich bereit zum Implodieren!",
			"Mach dich bereit zum Implizieren!", "Nehm den Aufzug in die Hölle!", "/item -p * tnt_7 10000",
			"Jeder Computer ist ein Laptop, wenn du tapfer genug bist!", "GNU Terry Pratchett", "Jetzt Java 21!",
			"Immer noch zu viele Bugs!", "Wird nicht laggen!", "Er hat es ruiniert!", "Maus nicht kompatibel!",
			"OpenGL 1.1+ (definitiv nicht unterstützt)!", "Keine Segfaults (nicht) möglich!", "Keine Abstürze (un)möglich!",
			"Enthält Bugs!", "Enthält Mäuse!", "Enthält Gewalt!", "Grabe immer nach unten >:)>!", "Weg mit O.O.P.!",
			"Du hattest eine. aufgabe.", "Spinnen können TNT1 A 0 sein!", "RTFM!", "Hex, nur mit mehr Ameisen!",
			"Vorherrschaft des Imperiums!", "Vorherrschaft der Eldar!", "Vorherrschaft der Drukhari!",
			"Vorherrschaft der Necrons!", "Vorherrschaft der Orks!", "Jeder Laptop ist ein Tablet, wenn du tapfer genug bist!",
			"Jedes Handy ist ein Klapphandy, wenn du tapfer genug bist!", "Quadcores altern wie feiner Wein (außer mit JS)!",
			"Speicherzugriffsfehler (Speicherzug im Riff stehen geblieben)!", "Eingedeutscht (naja fast)!",
			"Ketzerei!", "WAAAGH!", "WAAAAGH!", "WAAAAAGH!", "WAAAAAAGH!", "WAAAAAAAGH!", "WAAAAAAAAGH!", "WAAAAAAAAAGH!",
			"WAAAAAAAAAAGH!", "X ist nix!", "Quadratisch, praktisch, gut!", "Rund, unpraktisch, schlecht!",
			"Verschreibungspflichtig!", "Grüne, radioaktive Blöcke!", "Blaue, nicht radioaktive Blöcke!", "Exterminatus!",
			"Nein! Doch! Ohh!", "Eimer mit Wasser!", "Hergestellt in Deutschland!", "Hergestellt in China!",
			"Jetzt ohne Einzelspieler!", "Jetzt mit tieferen Schluchten!", "Was bist du denn für ein hübsches Ding?",
			"[TEXT ZENSIERT]", "Mehr Energie!", "Maximale Energie!"
	};
	
}
