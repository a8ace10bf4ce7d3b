create table cliente (id int identity not null primary key, nome nvarchar(60) not null, cadastro datetime);
create table erros (id int identity not null primary key, mensagem nvarchar(200));
create alias REMERROS for 'techne.data.BancoDeTeste.remErros';
create alias OBTEM_HORA for 'techne.data.BancoDeTeste.obtemHora';
