package com.telvito;

/** Traduz para o inglês rótulos de categorias esportivas conhecidas. */
public final class EnglishSportsLabels {

    /** Substitui nomes de campeonatos e competições pelos equivalentes em inglês; o resto do texto fica como está. */
    public static String translate(String raw) {
        // Null gives an empty string, not null.
        if (raw == null) return "";
        String text = raw;
        // Substituições completas primeiro; "Futebol" por último.
        text = text.replace("Campeonato Saudita", "Saudi League");
        text = text.replace("Campeonato Italiano", "Italian League");
        text = text.replace("Campeonato Turco", "Turkish League");
        text = text.replace("Campeonato Espanhol", "Spanish League");
        text = text.replace("Campeonato Inglês", "English League");
        text = text.replace("Campeonato Português", "Portuguese League");
        text = text.replace("Campeonato Argentino", "Argentine League");
        text = text.replace("Campeonato Uruguaio", "Uruguayan League");
        text = text.replace("Campeonato Alemão", "German League");
        text = text.replace("Campeonato Francês", "French League");
        text = text.replace("Brasileirão Série A", "Brazilian Serie A");
        text = text.replace("Brasileirão Série B", "Brazilian Serie B");
        text = text.replace("Copa do Brasil", "Brazil Cup");
        text = text.replace("Copa do Mundo", "World Cup");
        text = text.replace("Liga dos Campeões", "Champions League");
        text = text.replace("Futebol", "Football");
        return text;
    }
}
